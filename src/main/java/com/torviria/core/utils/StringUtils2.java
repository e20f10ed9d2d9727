/*
 * Null-tolerant helpers for testing text, reading digits and direction, and turning loosely typed
 * Object values into int, long, float or boolean with a caller-given default; several members only
 * delegate, so their aliases behave alike.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Null-safe string, number and tag-value helpers of the kit.
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyString(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isBlankString(CharSequence text) {
        // The literal "null" is matched exactly and untrimmed, so " null " is not blank.
        return text == null || text.toString().trim().isEmpty() || "null".equals(text.toString());
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isDigitsOnly(CharSequence text) {
        // TextUtils.isDigitsOnly is true for an empty sequence, so the emptiness check makes ""
        // false.
        return !isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isRtlText(TextView textView) {
        if (textView == null || isEmpty(textView.getText())) {
            return false;
        }
        // Only the first character decides: text starting with a digit, a space or a Latin letter
        // is not RTL, whatever follows.
        byte dir = Character.getDirectionality(textView.getText().charAt(0));
        return dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /** The first run of digits with an optional decimal part, or "". */
    public static String extractNumbers(CharSequence text) {
        if (text == null) {
            return "";
        }
        // For "v2.10.3" this finds "2.10"; for "5." it finds "5", since a dot needs digits after
        // it.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        return m.find() ? m.group() : "";
    }

    /** Every digit of the text, in order. */
    public static String extractDigits(CharSequence text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts non-ASCII decimal digits, which are copied unchanged.
            if (Character.isDigit(text.charAt(i))) {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    public static String describeCanvas(Canvas canvas) {
        return canvas == null ? "null" : canvas.getClass().getSimpleName() + "[" + canvas.getWidth() + "x" + canvas.getHeight() + "]";
    }

    public static int getMax(int a, int b) {
        return Math.max(a, b);
    }

    public static int getMaxOfThree(int a, int b, int c) {
        return Math.max(a, Math.max(b, c));
    }

    public static int parseInt(Object value) {
        return toInt(value, 0);
    }

    public static int toInt(Object value, int def) {
        // intValue truncates, so 3.9 gives 3; strings are trimmed and parsed, so " 42 " gives 42
        // but "4.2" gives the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    public static int toIntOrDefault(Object value, int def) {
        return toInt(value, def);
    }

    public static int getIntOrDefault(Object value, int def) {
        // Unlike toInt, only a boxed Integer counts: a Long or the string "5" gives the default.
        return value instanceof Integer ? (Integer) value : def;
    }

    public static long getLongOrDefault(Object value, long def) {
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public static float toFloat(Object value, float def) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value != null) {
            try {
                // Float.parseFloat also accepts forms such as "1e3" and "NaN".
                return Float.parseFloat(value.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    public static boolean getBooleanOrDefault(Object value, boolean def) {
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static boolean getBoolean(Object value, boolean def) {
        return getBooleanOrDefault(value, def);
    }

    public static boolean isTagTrue(Object value, boolean def) {
        return getBooleanOrDefault(value, def);
    }

    public static boolean hasFlag(int flags, int flag) {
        // Every bit of flag must be set: hasFlag(6, 2) is true, hasFlag(2, 6) false, and a flag of
        // 0 is always true.
        return (flags & flag) == flag;
    }
}
