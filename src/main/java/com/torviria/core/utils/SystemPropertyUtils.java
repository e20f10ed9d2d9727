/*
 * Reads system properties by calling the hidden SystemProperties.get(String, String) through
 * reflection, so any failure, from a missing class to a failed call, gives the caller's default.
 * The reflected Method is cached in a static field after the first lookup; getInt and getBoolean
 * read the string with a null default and then parse it.
 */
package com.torviria.core.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties (hidden API) by reflection; a missing property or a failed
 * call gives the default.
 */
public class SystemPropertyUtils {
    private static Method getMethod;

    public static String get(String key, String def) {
        try {
            if (getMethod == null) {
                getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            Object value = getMethod.invoke(null, key, def);
            return value == null ? def : value.toString();
        } catch (Throwable e) {
            return def;
        }
    }

    public static String getStringProperty(String key, String def) {
        return get(key, def);
    }

    public static int getInt(String key, int def) {
        String value = get(key, null);
        if (value == null || value.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getIntProperty(String key, int def) {
        return getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = get(key, null);
        if (value == null || value.isEmpty()) {
            return def;
        }
        // Only "1", "true" or "yes" (any case) are true; any other non-empty value, such as "0" or
        // "on", is false rather than the default.
        return "1".equals(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
    }
}
