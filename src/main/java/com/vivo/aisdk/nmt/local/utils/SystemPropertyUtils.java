/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String,
 * String), looked up once in the static initializer. If that lookup fails the fields stay null,
 * and every getter logs a warning and returns its default. The typed overloads pass their defaults
 * as text and parse the returned string.
 */
package com.vivo.aisdk.nmt.local.utils;

import java.lang.reflect.Method;

public class SystemPropertyUtils {

    private static final String TAG = "AiSdk-SystemProperties";
    private static Class<?> systemPropertiesClass ;
    private static Method getMethod;

    static {
        // Failure here is only logged, leaving later calls to fall back to their defaults.
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);

            if (getMethod != null) {
                getMethod.setAccessible(true);
            }
        } catch (Exception e) {
            NmtLog.error(TAG, "getDeclaredMethod error: " + e);
        }
    }

    public static String getSystemProperty(String name, String defaultValue) {
        String value = defaultValue;
        if (getMethod != null && systemPropertiesClass != null) {
            try {
                // get is static, so the receiver argument passed to invoke is ignored.
                value = (String) getMethod.invoke(systemPropertiesClass, name, defaultValue);
            } catch (Exception e) {
                NmtLog.error(TAG, "getSystemProperty fail " + e);
            }
        } else {
            NmtLog.warn(TAG, "getSystemProperty error! sMethod is null!");
        }
        return value;
    }

    /**
     * The property name is the decimal text of name, e.g. 5 is looked up as "5"; a stored value
     * that is not an integer makes parseInt throw, and the default is returned.
     */
    public static int getSystemProperty(int name, int defaultValue) {
        int value = defaultValue;
        if (getMethod != null && systemPropertiesClass != null) {
            try {
                value = Integer.parseInt((String) getMethod.invoke(systemPropertiesClass,
                        String.valueOf(name), String.valueOf(defaultValue)));
            } catch (Exception e) {
                NmtLog.error(TAG, "getSystemProperty fail " + e);
            }
        } else {
            NmtLog.warn(TAG, "getSystemProperty error! sMethod is null!");
        }
        return value;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a stored "1" yields
     * false rather than the default.
     */
    public static boolean getSystemProperty(String name, boolean defaultValue) {
        boolean value = defaultValue;
        if (getMethod != null && systemPropertiesClass != null) {
            try {
                value = Boolean.parseBoolean((String) getMethod.invoke(systemPropertiesClass,
                        name, String.valueOf(defaultValue)));
            } catch (Exception e) {
                NmtLog.error(TAG, "getSystemProperty fail " + e);
            }
        } else {
            NmtLog.warn(TAG, "getSystemProperty error! sMethod is null!");
        }
        return value;
    }
}
