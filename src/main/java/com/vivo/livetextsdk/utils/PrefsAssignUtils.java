/*
 * Wraps Android SharedPreferences in static get, put, remove, contains and list helpers. Each
 * comes in overloads that either take a Context and file name or fall back to the LiveTextManager
 * singleton's context and the main file. Get, put, remove and contains go through
 * getSharedPreferences(Context, String), which returns one cached instance for the main name,
 * opened as "live_text_main" with no suffix, and opens any other name directly. Every static
 * method of PrefsUtils is redeclared here and so hidden, not overridden: the main name maps to a
 * different file depending on which class the caller names.
 */
package com.vivo.livetextsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;

import java.util.Map;

public class PrefsAssignUtils extends PrefsUtils {

    public static final String TAG = "PrefsAssignUtils";

    /**
     * Cache for the main file only, separate from the private cache in PrefsUtils. Once set, it is
     * returned for every later call whatever Context is passed.
     */
    private static SharedPreferences sPrefs = null;

    /**
     * Holds just the main file name, which getSharedPreferences opens without a suffix here.
     */
    public static String[] spName = {Prefs.LIVE_TEXT_MAIN};

    /**
     * Repeats the constant in PrefsUtils.Prefs, and both equal "live_text_main".
     */
    public static class Prefs {
        public static final String LIVE_TEXT_MAIN = "live_text_main";
    }

    /**
     * Goes through the cached path with the LiveTextManager context, so for the main name it
     * checks the unsuffixed file.
     */
    public static boolean containPrefs(String key, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(namePrefs);
        return prefs.contains(key);
    }

    public static Map<String, ?> getAll(Context context, String namePrefs) {
        // Opens the file by exact name without the cache. For the main name this is the same
        // "live_text_main" file the cache holds.
        SharedPreferences prefs = context.getSharedPreferences(namePrefs, Context.MODE_PRIVATE);

        return prefs.getAll();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // These Context-only overloads all target the main file through the four-argument forms
        // below.
        return getBoolean(context, key, defValue, Prefs.LIVE_TEXT_MAIN);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, key, defValue, Prefs.LIVE_TEXT_MAIN);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, key, defValue, Prefs.LIVE_TEXT_MAIN);
    }

    public static SharedPreferences getSharedPreferences(Context context, String namePrefs) {
        // Only the exact main name is cached. The first caller's Context opens it, and the source
        // id is only logged, never part of the file name. Other names are opened through the
        // Context on every call, and Android itself keeps one instance per name.
        if (Prefs.LIVE_TEXT_MAIN.equals(namePrefs)) {
            if (sPrefs == null) {
                sPrefs = context.getSharedPreferences(Prefs.LIVE_TEXT_MAIN, Context.MODE_PRIVATE);
                Log.d(TAG, "create sp source = " + LiveTextConfig.Companion.getSource_id());
            }

            return sPrefs;
        } else {
            return context.getSharedPreferences(namePrefs, Context.MODE_PRIVATE);
        }
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, key, defValue, Prefs.LIVE_TEXT_MAIN);
    }

    public static void printAllData(String namePrefs) {
        // Calls the PrefsUtils version explicitly. It also opens the named file directly, so the
        // listing matches this class's getAll. Each entry is logged as one "Key = k, Value = v"
        // line.
        Map<String, ?> allEntries = PrefsUtils.getAll(namePrefs);
        StringBuilder dataAll = new StringBuilder();

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            dataAll.append("Key = " + entry.getKey() + ", Value = " + entry.getValue() + "\n");
        }
        Log.i(TAG, dataAll.toString());
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value, Prefs.LIVE_TEXT_MAIN);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, key, value, Prefs.LIVE_TEXT_MAIN);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, key, value, Prefs.LIVE_TEXT_MAIN);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, key, value, Prefs.LIVE_TEXT_MAIN);
    }

    /**
     * 移除指定Key值的数据
     *
     * @param key 要移除的数据的key
     */
    public static void removePrefs(Context context, String key) {
        removePrefs(context, key, Prefs.LIVE_TEXT_MAIN);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // These key-only overloads need LiveTextManager to hold a Context already, then defer to
        // the Context overloads for the main file.
        return getBoolean(LiveTextManager.Companion.getInstance().getContext(), key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt(LiveTextManager.Companion.getInstance().getContext(), key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong(LiveTextManager.Companion.getInstance().getContext(), key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getString(LiveTextManager.Companion.getInstance().getContext(), key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(LiveTextManager.Companion.getInstance().getContext(), key, value);
    }

    public static void putInt(String key, int value) {
        putInt(LiveTextManager.Companion.getInstance().getContext(), key, value);
    }

    public static void putLong(String key, long value) {
        putLong(LiveTextManager.Companion.getInstance().getContext(), key, value);
    }

    public static void putString(String key, String value) {
        putString(LiveTextManager.Companion.getInstance().getContext(), key, value);
    }

    /**
     * 移除指定Key值的数据
     *
     * @param key 要移除的数据的key
     */
    public static void removePrefs(String key) {
        removePrefs(LiveTextManager.Companion.getInstance().getContext(), key);
    }

    public static Map<String, ?> getAll(String namePrefs) {
        return getAll(LiveTextManager.Companion.getInstance().getContext(), namePrefs);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(context, namePrefs);

        // A missing key gives defValue. A key stored with another type makes the getter throw
        // ClassCastException, as SharedPreferences does.
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(context, namePrefs);

        return prefs.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(context, namePrefs);

        return prefs.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(context, namePrefs);

        return prefs.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(context, namePrefs);
        // commit() writes on the calling thread and returns whether it succeeded. That flag is not
        // passed back, so callers cannot see a failed write.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(context, namePrefs);
        prefs.edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(context, namePrefs);
        prefs.edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(context, namePrefs);
        prefs.edit().putString(key, value).commit();
    }

    /**
     * 移除指定Key值的数据
     *
     * @param key 要移除的数据的key
     */
    public static void removePrefs(Context context, String key, String namePrefs) {
        SharedPreferences prefs = getSharedPreferences(context, namePrefs);
        // Removing an absent key still commits and leaves the stored data as it was.
        prefs.edit().remove(key).commit();
    }

    public static boolean getBoolean(String key, boolean defValue, String namePrefs) {
        // Like the Context form but using the LiveTextManager context. namePrefs chooses the file,
        // and the main name still goes through the cache.
        return getBoolean(LiveTextManager.Companion.getInstance().getContext(), key, defValue, namePrefs);
    }

    public static int getInt(String key, int defValue, String namePrefs) {
        return getInt(LiveTextManager.Companion.getInstance().getContext(), key, defValue, namePrefs);
    }

    public static long getLong(String key, long defValue, String namePrefs) {
        return getLong(LiveTextManager.Companion.getInstance().getContext(), key, defValue, namePrefs);
    }

    public static String getString(String key, String defValue, String namePrefs) {
        return getString(LiveTextManager.Companion.getInstance().getContext(), key, defValue, namePrefs);
    }

    public static void putBoolean(String key, boolean value, String namePrefs) {
        putBoolean(LiveTextManager.Companion.getInstance().getContext(), key, value, namePrefs);
    }

    public static void putInt(String key, int value, String namePrefs) {
        putInt(LiveTextManager.Companion.getInstance().getContext(), key, value, namePrefs);
    }

    public static void putLong(String key, long value, String namePrefs) {
        putLong(LiveTextManager.Companion.getInstance().getContext(), key, value, namePrefs);
    }

    public static void putString(String key, String value, String namePrefs) {
        putString(LiveTextManager.Companion.getInstance().getContext(), key, value, namePrefs);
    }

    /**
     * 移除指定Key值的数据
     *
     * @param key 要移除的数据的key
     */
    public static void removePrefs(String key, String namePrefs) {
        removePrefs(LiveTextManager.Companion.getInstance().getContext(), key, namePrefs);
    }


    private static SharedPreferences getSharedPreferences(String namePrefs) {
        // Gives containPrefs the LiveTextManager context, so it takes the same cached route as the
        // getters.
        return getSharedPreferences(LiveTextManager.Companion.getInstance().getContext(), namePrefs);
    }
}
