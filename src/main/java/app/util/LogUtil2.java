/*
 * Thin logging wrappers over VLog that prefix each tag with LOG_TAG and a hyphen, plus a
 * reflective reader for system properties. The two static flags are computed once at class load
 * through getSystemProperty, so later property changes are not seen.
 */
package app.util;

import android.os.Build;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class LogUtil2 {
    public static final String LOG_TAG = "VoiceTranslate";
    /**
     * True when the log-control property equals yes or the build type is eng; a missing property
     * falls back to no.
     */
    public static boolean isLogEnabled = "yes".equals(getSystemProperty("persist.sys.log.ctrl", "no")) || "eng".equals(Build.TYPE);
    /**
     * Only the exact value 1 sets this; an absent property yields the default, which never equals
     * 1.
     */
    public static boolean isRootDevice = "1".equals(getSystemProperty("persist.sys.is_root", "unknow"));

    public static final void logInfo(String tag, String msg) {
        // Null messages become a placeholder, and a tag such as Camera is logged as
        // VoiceTranslate-Camera.
        if (msg == null) {
            msg = "No message available";
        }
        VLog.i(LOG_TAG + "-" + tag, msg);
    }

    public static final void logDebug(String TAG, String msg) {
        if (msg == null) {
            msg = "No message available";
        }
        VLog.d(LOG_TAG + "-" + TAG, msg);
    }

    public static final void logWarn(String TAG, String msg) {
        VLog.w(LOG_TAG + "-" + TAG, msg);
    }

    public static final void logError(String TAG, String msg) {
        if (msg == null) {
            msg = "No message available";
        }
        VLog.e(LOG_TAG + "-" + TAG, msg);
    }

    public static final void logVerbose(String TAG, String msg) {
        if (msg == null) {
            msg = "No message available";
        }
        VLog.v(LOG_TAG + "-" + TAG, msg);
    }


    public static final void logException(String tag, String msg, Throwable tr) {
        VLog.e(LOG_TAG + "-" + tag, msg, tr);
    }

    public static Method getAccessibleMethod(Class<?> cls, String methodName,
            Class<?>... parameterTypes) throws NoSuchMethodException {
        // getDeclaredMethod finds only methods declared on cls itself, not inherited ones, and
        // throws NoSuchMethodException otherwise.
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static String getSystemProperty(String property, String defaultVlue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method methodSecond = getAccessibleMethod(clazz, "get", String.class, String.class);
            // The hidden SystemProperties.get is invoked statically; any failure, such as the
            // class or method being absent, is logged and the given default is returned.
            defaultVlue = (String) methodSecond.invoke(null, property, defaultVlue);
        } catch (Exception e) {
            VLog.w("VT-VLogit", "getSystemProperties exception, " + "e = " + e);
        }
        return defaultVlue;
    }

}
