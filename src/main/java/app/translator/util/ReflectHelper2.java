/*
 * Sets a window's home-indicator state by calling a same-named Window method through reflection,
 * handed to the task executor rather than run inline.
 */
package app.translator.util;

import android.view.Window;

/**
 * 反射工具类
 */
public abstract class ReflectHelper2 {
    public static void setHomeIndicatorState(Window window, int state) {
        TaskExecutor.getInstance().submitRunnable(() -> applyHomeIndicatorState(window, state));
    }

    private static void applyHomeIndicatorState(Window window, int state) {
        try {
            LogUtils2.debug("ReflectHelper", "callObjectMethod setHomeIndicatorState");
            ReflectUtils2.invokeMethod(window, "setHomeIndicatorState",
                    new Class[] { int.class }, state);
        } catch (Exception e) {
            // A Window without that method ends here: the failure is logged at verbose level and
            // dropped.
            LogUtils2.verbose("ReflectHelper", "Window setHomeIndicatorState ex:" + e.getMessage());
        }
    }
}
