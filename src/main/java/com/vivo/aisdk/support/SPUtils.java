/*
 * Reads and writes string values in one private preferences file, looked up again through the
 * global context on every call; when no global context is available, reads give the default and
 * writes are dropped.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.aisdk.fbe.FbeCompat;

/**
 * The SDK's own preferences.
 */
public class SPUtils {
    private static final String SP_NAME = "aisdk_sp";

    private static SharedPreferences sp() {
        Context context = FbeCompat.getGlobalContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String readSp(String key, String defaultValue) {
        SharedPreferences sp = sp();
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    public static void writeSp(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a readSp right after this call already sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }
}
