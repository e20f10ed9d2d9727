/*
 * Detects whether an activity is shown in a freeform window, using reflection because no public
 * API is called. The approach depends on the Android version: R and later read the window's
 * controller callback, P and Q call a method on Activity, and older versions compare the window
 * stack id. Every reflection failure gives false, never an exception.
 */
package app.translator.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import java.lang.reflect.Method;

public abstract class FreeFormUtils {
    /**
     * Looks up a public no-argument method by class name and invokes it on the target. Any
     * exception, including a missing class or method, returns null.
     */
    private static Object invokeMethod(Object target, String className, String methodName) {
        try {
            Method method = Class.forName(className).getMethod(methodName);
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(target);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    public static boolean isFreeFormMode(Activity activity) {
        LogUtils2.info("FreeFormUtil", "isWindowModeFreeForm activity is null :" + (activity == null));
        // A finishing activity or one with no window counts as not freeform.
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean freeform = false;
            Window window = activity.getWindow();
            try {
                Class windowClass = window.getClass();
                Class superclass = windowClass.getSuperclass();
                Method method = null;
                if (superclass != null) {
                    // Scans only the declared methods of the window's superclass. If several
                    // match, the last one wins.
                    for (Method candidate : windowClass.getSuperclass().getDeclaredMethods()) {
                        if (candidate != null && "getWindowControllerCallback".equals(candidate.getName())) {
                            method = candidate;
                        }
                    }
                }
                if (method != null) {
                    Object controllerCallback = method.invoke(window);
                    if (controllerCallback != null) {
                        for (Method candidate : controllerCallback.getClass().getDeclaredMethods()) {
                            if (candidate != null && "isInVivoFreeformMode".equals(candidate.getName())) {
                                method = candidate;
                            }
                        }
                        // Any exception here, such as a failed cast of the result, lands in the
                        // catch below and leaves freeform false.
                        freeform = (Boolean) method.invoke(controllerCallback);
                    }
                }
            } catch (Exception e) {
                // reflection failed, treat as not in freeform mode
            }
            return freeform;
        }
        // P and Q return a Boolean flag. Older versions return an Integer stack id, which counts
        // as freeform only when it equals 2.
        Object objInvokeMethod = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? invokeMethod(activity, "android.app.Activity", "isInVivoFreeformMode") : invokeMethod(activity, "android.app.Activity", "getWindowStackId");
        if (objInvokeMethod != null) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? ((Boolean) objInvokeMethod).booleanValue() : ((Integer) objInvokeMethod).intValue() == 2;
        }
        return false;
    }
}
