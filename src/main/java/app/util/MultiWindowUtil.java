/*
 * Reads the device's window and task state, mostly through hidden framework APIs, reflection and
 * system settings. isMultiWindow uses a settings flag from R onward and the window manager's
 * docked-stack side before that. getMainStageAppTask builds on getMultiTaskModeTasks, which
 * returns tasks whose parent is the first running task. checkLockScreen also stores its result in
 * the static isLockScreen, which keeps whatever the last call saw. Several methods need
 * AppTranslator.application to be set.
 */
package app.util;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.AppTranslator;

public class MultiWindowUtil {
    public static boolean isLockScreen = false;

    private static int getDockSideState() {
        int dockSide;
        try {
            Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
            // Both calls go through reflection; getWindowManagerService is static, so the receiver
            // passed to invoke is ignored.
            Object windowManager = cls.getDeclaredMethod("getWindowManagerService").invoke(cls);
            Class<?> windowManagerCls = windowManager.getClass();
            dockSide = (int) windowManagerCls.getDeclaredMethod("getDockedStackSide").invoke(windowManager);
        } catch (Exception e) {
            LogUtil2.logError("SpecialStateBaseUtil","Failed to get dock side: " + e);
            // -2 marks a failed lookup so callers can tell it apart from the values the window
            // manager returns.
            dockSide = -2;
        }
        return dockSide;
    }

    public static boolean checkLockScreen(Context context) {
        boolean locked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        LogUtil2.logInfo("SpecialStateBaseUtil","isLockScreen: " + locked);
        // This method is the only place that updates the static copy.
        isLockScreen = locked;
        return locked;
    }

    public static boolean isMultiWindow() {
        // From R onward the docked-stack query is skipped and the settings flag alone decides.
        if (VersionUtils.isAtLeastR()) {
            return isMultiWindowForR();
        }
        int dockSide = getDockSideState();
        LogUtil2.logDebug("SpecialStateBaseUtil","isMultiWindow: " + dockSide);
        // Any side other than -1 and the -2 failure marker counts as multi-window.
        return dockSide != -2 && dockSide != -1;
    }

    public static boolean isMultiWindowForR() {
        int inMultiWindowMode = 0;
        try {
            // getInt without a default throws when the setting is missing; that case is logged and
            // treated as not in multi-window.
            inMultiWindowMode = Settings.System.getInt(AppTranslator.application.getContentResolver(), "in_multi_window");
        } catch (Settings.SettingNotFoundException e) {
            LogUtil2.logException("SpecialStateBaseUtil", "isMultiWindowForR: ", e);
        }
        LogUtil2.logDebug("SpecialStateBaseUtil","isMultiWindowForR: " + inMultiWindowMode);
        return inMultiWindowMode == 1;
    }

    public static boolean isSmartMultiWindowFreeform() {
        // This flag and the next default to 0 when unset, so a missing setting means off and only
        // 1 means on.
        int freeFormState = Settings.System.getInt(AppTranslator.application.getContentResolver(), "smartmultiwindow_freeform", 0);
        LogUtil2.logDebug("SpecialStateBaseUtil", "isSmartmultiwindowFreeform: " + freeFormState);
        return freeFormState == 1;
    }

    public static boolean isMultiTaskModeEnabled() {
        int multiTaskMode = Settings.System.getInt(AppTranslator.application.getContentResolver(), "vivo_multi_task_mode", 0);
        LogUtil2.logDebug("SpecialStateBaseUtil", "isVivoMultiTaskModeEnabled: " + multiTaskMode);
        return multiTaskMode == 1;
    }

    public static void performTaskFeedbackAnim(int displayId, float x, int type, float y, boolean lock) {
        IWindowManager iWindowManager = WindowManagerGlobal.getWindowManagerService();
        if (iWindowManager == null) {
            return;
        }
        LogUtil2.logDebug("SpecialStateBaseUtil", "performTaskFeedbackAnimForMultiWindow:" + displayId);
        try {
            Method method = null;
            // the last declared method with this name wins
            for (Method declaredMethod : iWindowManager.getClass().getDeclaredMethods()) {
                if ("performTaskFeedbackAnimForMultiWindow".equals(declaredMethod.getName())) {
                    method = declaredMethod;
                }
            }
            if (method != null) {
                // Arguments are passed positionally as displayId, x, type, y, lock and must match
                // the hidden method's parameter order; if no such method is found nothing happens.
                method.invoke(iWindowManager, displayId, x, type, y, lock);
            }
        } catch (Exception e) {
            LogUtil2.logDebug("SpecialStateBaseUtil", "performTaskFeedbackAnimForMultiWindow-e = " + e);
        }
    }

    public static List<ActivityManager.RunningTaskInfo> getMultiTaskModeTasks() {
        List<ActivityManager.RunningTaskInfo> multiTaskModeTasks = new ArrayList<>();
        try {
            IActivityTaskManager iActivityTaskManager = ActivityTaskManager.getService();
            // Asks for at most 10 tasks. On Q and later the first entry is taken as the root;
            // before Q the root id stays 0.
            List<ActivityManager.RunningTaskInfo> runningTasks = iActivityTaskManager.getTasks(10, true, false, 0);
            int rootTaskId = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // An empty task list throws here; the exception is caught below and an empty
                // result is returned.
                rootTaskId = runningTasks.get(0).taskId;
            }
            LogUtil2.logInfo("SpecialStateBaseUtil", "rootTaskId=" + rootTaskId);
            // Starting at 1 keeps the root itself out. With tasks 5, 8 and 9, where 8 has parent 5
            // and 9 has parent 3, only 8 is returned.
            for (int i = 1; i < runningTasks.size(); i++) {
                ActivityManager.RunningTaskInfo runningTask = runningTasks.get(i);
                LogUtil2.logInfo("SpecialStateBaseUtil", "runningTask=" + runningTask);
                LogUtil2.logInfo("SpecialStateBaseUtil", "RunningTaskInfo.parentTaskId = " + runningTask.getParentTaskId());
                if (runningTask.getParentTaskId() == rootTaskId) {
                    multiTaskModeTasks.add(runningTask);
                }
            }
        } catch (Exception e) {
            LogUtil2.logError("SpecialStateBaseUtil", "getVivoMultiTaskModeTasks occur error : " + e);
        }
        LogUtil2.logInfo("SpecialStateBaseUtil", "getVivoMultiTaskModeTasks,vivoMultiTaskModetasks.size=" + multiTaskModeTasks.size());
        return multiTaskModeTasks;
    }
    public static ActivityManager.RunningTaskInfo getMainStageAppTask() {
        List<ActivityManager.RunningTaskInfo> tasks = getMultiTaskModeTasks();
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.RunningTaskInfo runningTask = tasks.get(i);
            try {
                // The flag is read reflectively from the superclass of the task object. A failure
                // on one task is logged and the loop moves on, and null is returned when no task
                // has the flag set.
                if (((Boolean) ReflectUtils2.getInstanceField(runningTask.getClass().getSuperclass(),
                        "isMainAppInVivoMultiTask", runningTask)).booleanValue()) {
                    return runningTask;
                }
            } catch (Exception e) {
                LogUtil2.logException("SpecialStateBaseUtil", "getMainStageAppTask, occur error", e);
            }
        }
        return null;
    }
}
