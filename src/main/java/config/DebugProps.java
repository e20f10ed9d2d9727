package config;

import java.lang.reflect.Method;

/**
 * Reads debug tuning values from system properties (android.os.SystemProperties, reached by
 * reflection). An unset, unreadable or non-numeric property gives the default.
 */
public final class DebugProps {
    private DebugProps() {
    }

    public static String get(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static float getFloat(String key, float def) {
        String value = get(key, "");
        if (value == null || value.isEmpty()) {
            return def;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
