/*
 * Reports whether an activity's window is in a freeform mode, probing a different hidden API for
 * each Android version. From R onward it finds getWindowControllerCallback on the window's
 * superclass, invokes it, then calls the freeform query method on the callback it returns. On P
 * and Q it calls that query on Activity directly, and below P it reads the window stack id. When
 * the activity is null, finishing or has no window, no probe runs and the result is false;
 * reflection exceptions are caught, and the result then stays false.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import java.lang.reflect.Method;

public class FreeformUtils {
    /**
     * Looks up a public no-argument method by class name and invokes it on instance. Any failure
     * yields null, so callers must treat null as unknown.
     */
    private static Object invokeQuietly(Object instance, String className, String function) {
        Object result = null;
        try {
            Class<?> clz = Class.forName(className);
            Method method = clz.getMethod(function);
            if (method != null) {
                method.setAccessible(true);
                result = method.invoke(instance);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    public static boolean isInFreeformMode(Activity activity) {
        boolean flag = false;
        if (activity != null && !activity.isFinishing() && activity.getWindow() != null) {
            Method method = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Window window = activity.getWindow();
                try {
                    Class<?> windowClz = window.getClass();
                    Class<?> superCls = windowClz.getSuperclass();
                    if (superCls != null) {
                        // The superclass's declared methods are scanned by name rather than
                        // fetched with getMethod, which would find only public members; the last
                        // match wins.
                        Method[] methodList = windowClz.getSuperclass().getDeclaredMethods();
                        for (Method m : methodList) {
                            if (m != null && "getWindowControllerCallback".equals(m.getName())) {
                                method = m;
                            }
                        }
                    }
                    if (method != null) {
                        Object windowControllerCallback = method.invoke(window);
                        if (windowControllerCallback != null) {
                            Class<?> phoneWindowControllerCallbackClz = windowControllerCallback.getClass();
                            Method[] callbackMethodList = phoneWindowControllerCallbackClz.getDeclaredMethods();
                            for (Method m : callbackMethodList) {
                                if (m != null && "isInVivoFreeformMode".equals(m.getName())) {
                                    method = m;
                                }
                            }
                            return (Boolean) method.invoke(windowControllerCallback);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // A null result, from a missing method or a failure, leaves flag false.
                Object result = invokeQuietly(activity, "android.app.Activity", "isInVivoFreeformMode");
                if (result != null) {
                    flag = (Boolean) result;
                }
            } else {
                // Below P the check goes by stack id: a result of 2 gives true, and any other id
                // or a null result leaves false.
                Object result = invokeQuietly(activity, "android.app.Activity", "getWindowStackId");
                if (result != null) {
                    int id = (int) result;
                    flag = id == 2;
                }
            }
        }

        return flag;
    }
}
