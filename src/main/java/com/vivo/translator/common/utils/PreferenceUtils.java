/*
 * Wraps one private SharedPreferences file. put() picks the editor method from the value's runtime
 * type and writes with apply(). get() reads the stored map and accepts a value only if it matches
 * the default's type. Every named accessor and alias routes through these two methods.
 */
package com.vivo.translator.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.translator.TranslateApplication;

/**
 * The app's settings store: the preferences file com.vivo.aiagent_preferences, the one that
 * app.util.SpUtils reads and writes (consent, voice, languages, permission counters). Values keep their type: get/getValue return what was put, or
 * the given default when the key is unset or held with another type.
 */
public class PreferenceUtils {
    /**
     * The origin/target keys and the left/right keys are separate pairs with different defaults,
     * so changing one pair leaves the other as it was.
     */
    private static final String KEY_ORIGIN_LANGUAGE = "key_origin_lan";
    private static final String KEY_TARGET_LANGUAGE = "key_target_lan";
    private static final String KEY_FROM_LANGUAGE = "left_language";
    private static final String KEY_TO_LANGUAGE = "right_language";

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the application instance, which is set only in
        // TranslateApplication.onCreate. Before that, both are null and getSharedPreferences
        // throws NullPointerException.
        Context ctx = context != null ? context : TranslateApplication.getContext();
        return ctx.getSharedPreferences("com.vivo.aiagent_preferences", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            // A null value removes the key, so a later get returns the caller's default.
            editor.remove(key);
        } else {
            // Anything else, strings included, is stored as its toString(). For example, a Double
            // 1.5 becomes "1.5", and a later get with a Double default returns that default.
            editor.putString(key, value.toString());
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so an
        // immediate get sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        Object value = prefs(context).getAll().get(key);
        // For example, an Integer 3 stored under the key with default "x" fails String.isInstance
        // and yields "x". With a null default, any stored type is returned.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return value;
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // With a non-null String default, a value of another stored type yields the default. With
        // a null default, that value reaches the cast instead.
        return (String) get(context, key, defaultValue);
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static String getString(String key, String defaultValue) {
        return getString(null, key, defaultValue);
    }

    /**
     * The boolean default is boxed, so get never returns null here and the unboxing holds.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return (Boolean) get(null, key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        put(null, key, value);
    }

    public static String getOriginLanguage(Context context) {
        return getString(context, KEY_ORIGIN_LANGUAGE, "zh-CHS");
    }

    public static void saveOriginLanguage(Context context, String language) {
        put(context, KEY_ORIGIN_LANGUAGE, language);
    }

    public static String getTargetLanguage(Context context) {
        return getString(context, KEY_TARGET_LANGUAGE, "en");
    }

    public static void saveTargetLanguage(Context context, String language) {
        put(context, KEY_TARGET_LANGUAGE, language);
    }

    public static String getSourceLanguage(Context context) {
        // Defaults to "auto", letting the source language be detected.
        return getString(context, KEY_FROM_LANGUAGE, "auto");
    }

    public static void setFromLanguage(Context context, String language) {
        put(context, KEY_FROM_LANGUAGE, language);
    }

    public static String getToLanguage(Context context) {
        return getString(context, KEY_TO_LANGUAGE, "zh-CHS");
    }

    public static void setToLanguage(Context context, String language) {
        put(context, KEY_TO_LANGUAGE, language);
    }
}
