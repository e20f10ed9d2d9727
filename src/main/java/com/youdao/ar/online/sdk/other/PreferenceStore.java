/*
 * Static read and write helpers over one private shared-preferences file, with a String and a Long
 * overload each. Every call looks the file up again, and writes use apply, so they are queued
 * rather than finished when the method returns.
 */
package com.youdao.ar.online.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The AR SDK's settings (languages, time-out), kept in their own shared preferences.
 */
public class PreferenceStore {
    private static final String NAME = "yd_ar_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /** The stored value, or defaultValue when none is stored. */
    public static Long get(Context context, String key, Long defaultValue) {
        SharedPreferences prefs = prefs(context);
        // contains is checked first because getLong needs a primitive default, so the 0 passed
        // here is never what a missing key returns.
        return prefs.contains(key) ? Long.valueOf(prefs.getLong(key, 0L)) : defaultValue;
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, Long value) {
        // A null Long removes the key, so a later get returns the caller's default.
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putLong(key, value).apply();
        }
    }
}
