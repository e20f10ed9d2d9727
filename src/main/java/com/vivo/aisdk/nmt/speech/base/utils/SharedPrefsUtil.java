/*
 * Stores speech SDK settings in the private SharedPreferences file "speech_sdk" through a lazily
 * created singleton. init must be called with a Context before any getter or setter, because
 * sharedPrefs is null until then. Each setter writes one key with apply, so the in-memory value
 * changes at once while the disk write happens asynchronously. Getters return fixed defaults when
 * a key is absent.
 */
package com.vivo.aisdk.nmt.speech.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {
    /**
     * Changing any of these key strings leaves values saved under the old key unread.
     */
    private static final String GRAMMARS_FLUSH = "grammars_flush_20190129";
    private static final String HOT_WORD_RESULT = "hot_word_result";
    private static final String USER_ID = "user_id";

    private static final String HOT_WORD = "hot_word";
    private static final String XUNFEI_INIT_COUNT = "xunfei_init_count";
    private static final String XUNFEI_LAST_INIT_TIME = "xunfei_last_init_time";

    private SharedPreferences sharedPrefs;

    //单例
    private static volatile SharedPrefsUtil sInstance;
    private SharedPrefsUtil() {
    }

    public static SharedPrefsUtil getInstance() {
        if (sInstance == null) {
            synchronized (SharedPrefsUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharedPrefsUtil();
                }
            }
        }
        return sInstance;
    }

    public boolean getGrammarsFlush() {
        // Defaults to true, so this reports true until false has been stored.
        return sharedPrefs.getBoolean(GRAMMARS_FLUSH, true);
    }

    public String getHotWord() {
        // Returns an empty string, not null, when no hot word has been saved.
        return sharedPrefs.getString(HOT_WORD, "");
    }

    public boolean getHotWordResult() {
        return sharedPrefs.getBoolean(HOT_WORD_RESULT, false);
    }

    public String getUserId() {
        return sharedPrefs.getString(USER_ID, "");
    }

    /**
     * Both this count and the last init time default to 0 when nothing is stored.
     */
    public int getXunfeiInitCount() {
        return sharedPrefs.getInt(XUNFEI_INIT_COUNT, 0);
    }

    public long getXunfeiLastInitTime() {
        return sharedPrefs.getLong(XUNFEI_LAST_INIT_TIME, 0L);
    }

    public void init(Context context) {
        // Calling init again replaces the preferences with those of the new Context; MODE_PRIVATE
        // limits the file to the calling app.
        sharedPrefs = context.getSharedPreferences("speech_sdk", Context.MODE_PRIVATE);
    }

    public void setGrammarsFlush(boolean isFlush) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(GRAMMARS_FLUSH, isFlush);
        editor.apply();
    }

    public void setHotWord(String hotword) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(HOT_WORD, hotword);
        editor.apply();
    }

    public void setHotWordResult(boolean isSuccess) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(HOT_WORD_RESULT, isSuccess);
        editor.apply();
    }

    public void setUserId(String userId) {
    	SharedPreferences.Editor editor = sharedPrefs.edit();
    	editor.putString(USER_ID, userId);
    	editor.apply();
    }
    public void setXunfeiInitCount(int count) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(XUNFEI_INIT_COUNT, count);
        editor.apply();
    }

    public void setXunfeiLastInitTime() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Stores the current wall-clock time in epoch milliseconds instead of a value passed by
        // the caller.
        editor.putLong(XUNFEI_LAST_INIT_TIME, System.currentTimeMillis());
        editor.apply();
    }
}
