/*
 * Calls setHomeIndicatorState(int) on a Window by reflection, on the TaskExecutor instead of the
 * calling thread; if the call fails, for example because the window class lacks the method, the
 * failure is only logged.
 */
package app.util;

import android.view.Window;

import app.translator.util.TaskExecutor;

public class HomeIndicatorHelper {

    private static void setHomeIndicatorState(Window window, int state) {
        try {
            LogUtil2.logDebug("ReflectHelper", "callObjectMethod setHomeIndicatorState");
            ReflectUtils2.invokeWithArgs(window, "setHomeIndicatorState",  new Class[]{int.class}, state);
        } catch (Exception e) {
            LogUtil2.logVerbose("ReflectHelper", "Window setHomeIndicatorState ex:" + e.getMessage());
        }
    }

    public static void setHomeIndicatorStateAsync(Window window, int state) {
        TaskExecutor.getInstance().execute(() -> setHomeIndicatorState(window, state));
    }

}
