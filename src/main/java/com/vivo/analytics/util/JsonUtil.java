/*
 * Null-tolerant readers for org.json objects, giving a fixed fallback instead of throwing.
 */
package com.vivo.analytics.util;

import org.json.JSONObject;

/**
 * JSON reads that never throw: a missing key or a null object gives the default.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static String optString(String key, JSONObject object, String defaultValue) {
        // Checking isNull first makes a JSON null give the default; optString would otherwise
        // return the text "null".
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return defaultValue;
        }
        return object.optString(key, defaultValue);
    }

    public static long optLong(String key, JSONObject object) {
        if (object == null || key == null) {
            return -1L;
        }
        // A missing or non-numeric value gives -1, which cannot be told apart from a stored -1.
        return object.optLong(key, -1L);
    }

    public static JSONObject optJSONObject(String key, JSONObject object) {
        if (object == null || key == null) {
            return null;
        }
        return object.optJSONObject(key);
    }
}
