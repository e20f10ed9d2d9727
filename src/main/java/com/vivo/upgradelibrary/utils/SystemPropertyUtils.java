package com.vivo.upgradelibrary.utils;

import java.lang.reflect.Method;

/**
 * Reads system properties (android.os.SystemProperties, by reflection); an unreadable property
 * gives the default.
 */
public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, def);
            return value == null ? def : value;
        } catch (Exception e) {
            return def;
        }
    }
}
