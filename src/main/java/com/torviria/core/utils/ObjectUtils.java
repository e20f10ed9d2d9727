/*
 * Null-tolerant checks and conversions. Numeric parsing is delegated to StringUtils2, and only a
 * real Boolean converts to a boolean.
 */
package com.torviria.core.utils;

import android.text.TextUtils;

/**
 * Null-safe conversions of reflective results and tag values.
 */
public class ObjectUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isStringEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static boolean hasFlag(int flags, int flag) {
        // Every bit of flag must be set: flags 0b110 with flag 0b010 gives true, with 0b011 false.
        // A flag of 0 is always true.
        return (flags & flag) == flag;
    }

    public static boolean toBoolean(Object value, boolean def) {
        // Only a Boolean instance counts; the string "true" gives def.
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static int toInt(Object value, int def) {
        return StringUtils2.toInt(value, def);
    }

    public static float toFloat(Object value, float def) {
        return StringUtils2.toFloat(value, def);
    }

    public static String getSimpleName(Object object) {
        // Returns the text "null" so a missing object can still be logged.
        return object == null ? "null" : object.getClass().getSimpleName();
    }
}
