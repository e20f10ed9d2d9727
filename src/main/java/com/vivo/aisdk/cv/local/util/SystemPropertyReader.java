/*
 * Reads Android system properties through reflection on the hidden SystemProperties class,
 * resolved once in the static initializer. Each getter returns the caller's default when the
 * reflected class or method is unavailable or the call throws. Those failures are logged instead
 * of thrown.
 */
package com.vivo.aisdk.cv.local.util;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    /**
     * Both stay null if the static lookup fails, and each getter checks them before invoking.
     */
    private static Class<?> sClass = null;
    private static Method sMethod = null;
    private static final String TAG = "SystemProperties";

    static {
        try {
            sClass = Class.forName("android.os.SystemProperties");
            sMethod = sClass.getDeclaredMethod("get", new Class[] {
                    String.class, String.class
            });
            if (sMethod != null) {
                sMethod.setAccessible(true);
            }
        } catch (Exception e) {
            LogUtils2.logError(TAG, "getDeclaredMethod error: " + e);
        }
    }

    public static String get(String key, String def) {
        String value = def;
        if (sMethod != null && sClass != null) {
            try {
                // The receiver argument is ignored because get is static; an exception leaves
                // value as def.
                value = (String) sMethod.invoke(sClass, key, def);
            } catch (Exception e) {
                LogUtils2.logError(TAG, "getSystemProperty fail " + e);
            }
        } else {
            LogUtils2.logWarn(TAG, "getSystemProperty error! sMethod is null!");
        }
        return value;
    }

    public static int getInt(String key, int def) {
        int value = def;
        if (sMethod != null && sClass != null) {
            try {
                // The default is passed as a string so that an unset key parses back to def; a
                // non-numeric value throws NumberFormatException, which is caught, leaving def.
                value = Integer.parseInt((String) sMethod.invoke(sClass, key, String.valueOf(def)));
            } catch (Exception e) {
                LogUtils2.logError(TAG, "getSystemProperty fail " + e);
            }
        } else {
            LogUtils2.logWarn(TAG, "getSystemProperty error! sMethod is null!");
        }
        return value;
    }

    public static boolean getBoolean(String key, boolean def) {
        boolean value = def;
        if (sMethod != null && sClass != null) {
            try {
                // getBoolean is looked up on each call; the sMethod check only decides whether the
                // lookup is attempted.
                value = (Boolean) sClass.getMethod("getBoolean", String.class, boolean.class)
                        .invoke(sClass, key, def);
            } catch (Exception e) {
                LogUtils2.logError(TAG, "getSystemProperty fail " + e);
            }
        } else {
            LogUtils2.logWarn(TAG, "getSystemProperty error! sMethod is null!");
        }
        return value;
    }
}
