/*
 * Reads and writes boolean and string values in SharedPreferences. The methods ending in 2 target
 * one fixed default file, and the *FromFile and *ToFile variants take a file name. All access goes
 * through getPrefs, which keeps the default file's instance in a static field and looks up any
 * other file on each call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppTranslator;

public class PrefsUtil {
	
	/**
	 * Holds the default file's preferences after first use; it is created lazily in getPrefs.
	 */
	private static SharedPreferences sharedPrefs;

    public static boolean getBoolean2(String key, boolean defVal) {
        return PrefsUtil.getBooleanFromFile(key, defVal, "com.vivo.aiagent_preferences");
    }
    
    public static boolean getBooleanFromFile(String key, boolean defVal, String prefsFile) {
        return PrefsUtil.getPrefs(prefsFile).getBoolean(key, defVal);
    }
    
    private static SharedPreferences getPrefs(String prefsFile) {
    	if ("com.vivo.aiagent_preferences".equals(prefsFile)) {
    		if (sharedPrefs == null) {
				// Uses the application held statically by AppTranslator, which must be set before
				// the first read or write.
				sharedPrefs = AppTranslator.application.getSharedPreferences("com.vivo.aiagent_preferences", Context.MODE_PRIVATE);
			}
			return sharedPrefs;
    	}
        return AppTranslator.application.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
    }
    
    public static String getString2(String key, String defVal) {
        return PrefsUtil.getStringFromFile(key, defVal, "com.vivo.aiagent_preferences");
    }

    public static String getStringFromFile(String key, String defVal, String prefsFile) {
        return PrefsUtil.getPrefs(prefsFile).getString(key, defVal);
    }
    
    public static void putBoolean2(String key, boolean value) {
        PrefsUtil.putBooleanToFile(key, value, "com.vivo.aiagent_preferences");
    }

    public static void putBooleanToFile(String key, boolean value, String prefsFile) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        PrefsUtil.getPrefs(prefsFile).edit().putBoolean(key, value).commit();
    }

}
