/*
 * Handles binding for a convenient-tool click: the bound interface only reports that it is
 * enabled, and the work happens in onBind when the intent carries the click action. onBind reads
 * the freeform task list through reflection and checks whether any freeform window already shows
 * an activity from this package. It then plays a feedback animation on the main-stage task. Next
 * it either asks the smart multi-window service to open the real-time deep-link activity in a
 * small window or starts that activity full window. The reflection helpers return null or an empty
 * list on failure, so onBind still reaches a launch branch.
 */
package com.vivo.translator.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import app.AppTranslator;
import app.util.LogUtil2;
import app.util.MultiWindowUtil;
import app.util.WindowUtil;
import app.util2.TraceReporter;

import com.vivo.translator.view.activity.RealTimeTransitionDeepLinkActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import brivotix.ipc.ConventientToolService;

public class SlideDockService extends Service {

    public static String  TAG = "SlideDockService";
    /**
     * This binder is returned from every onBind, whatever the action, and isEnabled answers true.
     */
    private final ConventientToolService.Stub binder = new ConventientToolService.Stub() {
        @Override
        public boolean isEnabled() {
            return true;
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because a Service context has no task to start an
     * activity in. The source extra matches the one sent with the small-window request.
     */
    private void startFullWindowActivity() {
        LogUtil2.logInfo(TAG,"fullwindow start");
        Intent intent = new Intent(getApplicationContext(), RealTimeTransitionDeepLinkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", "sidebar");
        ActivityOptions options = ActivityOptions.makeBasic();
        Bundle bundle = options.toBundle();
        bundle.putBoolean("android:activity.addTaskToMain", true);
        startActivity(intent, bundle);
    }

    /**
     * Reads RootTaskInfo's public baseActivity field by reflection. A missing class or field, a
     * wrong object type or a null taskInfo makes it return null.
     */
    @SuppressLint({"PrivateApi"})
    public ComponentName getBaseActivity(Object taskInfo) {
        try {
            return (ComponentName)Class.forName("android.app.ActivityTaskManager$RootTaskInfo")
                .getField("baseActivity").get(taskInfo);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads the topActivity field declared on StackInfo. getDeclaredField also reaches a
     * non-public field but does not find an inherited one.
     */
    @SuppressLint({"PrivateApi"})
    public ComponentName getTopActivity(Object taskInfo) {
        try {
            Field field = Class.forName("android.app.ActivityManager$StackInfo")
                .getDeclaredField("topActivity");
            return (ComponentName)field.get(taskInfo);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * From API S (Android 12) on, task objects are read through RootTaskInfo.baseActivity; below
     * that, through StackInfo.topActivity.
     */
    public ComponentName getTopActivityForSdk(Object taskInfo) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? getBaseActivity(taskInfo) : getTopActivity(taskInfo);
    }

    /**
     * Invokes getVivoFreeformTasks on the window manager service by reflection and casts the
     * result to a list of Bundles without a check. Any failure is logged and an empty list is
     * returned, so onBind's loop finds no task.
     */
    public List<Bundle> getFreeformTasks() {
        IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
        try {
            Class<?> klass = Class.forName("android.view.IWindowManager");
            Method getVivoFreeformTasksMethod = klass.getMethod("getVivoFreeformTasks");
            Object result = getVivoFreeformTasksMethod.invoke(wm);
            return (List<Bundle>) result;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getVivoFreeformTasks error, e = " + e);
            return new ArrayList<>();
        }
    }

    /**
     * With any other action, the binder is returned and nothing is launched.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.logInfo(TAG, "onBind ,intent="+intent.getComponent());
        String action = intent.getAction();
        if ("com.vivo.card.intent.action.CONVENIENT_TOOL_CLICK".equals(action)) {
            LogUtil2.logInfo("SlideDockService","支持小窗"+WindowUtil.isSmartMultiWindowEnabled());
            TraceReporter.traceReadingSettings(1009);
            boolean isSupportFwa = false;
            // isSupportFwa becomes true when a freeform task's activity belongs to this package,
            // and the first match ends the loop. The lookup runs before the null check and gives
            // null for a null taskInfo.
            for (Bundle bundle : getFreeformTasks()) {
                Object taskInfo = bundle.get("vivo_freeform_task_info");
                ComponentName topActivity = getTopActivityForSdk(taskInfo);
                if (taskInfo != null && topActivity != null) {
                    String packageName = topActivity.getPackageName();
                    LogUtil2.logDebug(TAG, "vivofreedapp:" + packageName);
                    if (getPackageName().equals(packageName)) {
                        isSupportFwa = true;
                        break;
                    }
                }
            }
            ActivityManager.RunningTaskInfo runningTaskInfo = MultiWindowUtil.getMainStageAppTask();
            if (runningTaskInfo != null) {
                MultiWindowUtil.performTaskFeedbackAnim(runningTaskInfo.taskId, 0.95f, 300, 0.0f, false);
            }
            // The small-window request is sent only when smart multi-window is on, no freeform
            // window of this app was found, and neither multi-window nor multitask mode is active.
            if (WindowUtil.isSmartMultiWindowEnabled() &&
                !isSupportFwa &&
                !MultiWindowUtil.isMultiWindow() &&
                !MultiWindowUtil.isMultiTaskModeEnabled()) {
                    ComponentName componentName = new ComponentName(AppTranslator.application.getPackageName(),
                            "com.vivo.translator.view.activity.RealTimeTransitionDeepLinkActivity");
                    // The service intent carries the target component, this package as the source,
                    // mirror_type 0 and a launch intent with the same source extra as the
                    // full-window path.
                    Intent serviceIntent = new Intent();
                Bundle extras = new Bundle();
                extras.putString("source_package_name", AppTranslator.application.getPackageName());
                extras.putParcelable("component_name", componentName);
                extras.putInt("mirror_type", 0);
                Intent launchIntent = new Intent();
                launchIntent.putExtra("source", "sidebar");
                extras.putParcelable("intent", launchIntent);
                serviceIntent.putExtras(extras);
                serviceIntent.setAction("com.vivo.smartmultiwindow.manager_smartmultiwindow_state");
                serviceIntent.setPackage("com.vivo.smartmultiwindow");
                // If startService throws, the code falls back to the full-window launch.
                try {
                    LogUtil2.logInfo(TAG,"smallwindow start");
                    AppTranslator.application.startService(serviceIntent);
                } catch (Exception e) {
                    LogUtil2.logInfo(TAG, "Start SmartMultiWindow Service error :" + e);
                    startFullWindowActivity();
                }
                LogUtil2.logInfo(TAG,"smallwindow end");
            } else {
                startFullWindowActivity();
            }
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "onDestroy Exception :" + e.getMessage());
        }
    }

    /**
     * Returning false on failure tells the system not to call onRebind for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        try {
            return super.onUnbind(intent);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "onUnbind Exception :" + e.getMessage());
            return false;
        }
    }
}
