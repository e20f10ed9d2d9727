/*
 * Keeps the user's chosen source and target translation languages across sessions by storing their
 * language codes in PreferenceStore under two fixed keys. The save methods write a code, and the
 * get methods read it back and turn it into a Language through Language.getLanguageByCode. Every
 * method needs YouDaoApplication to have an application context: without one, the getters return
 * null and the savers store nothing.
 */
package com.youdao.ar.online.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.youdao.ar.online.sdk.other.PreferenceStore;
import com.youdao.sdk.app.Language;
import com.youdao.sdk.app.YouDaoApplication;

/**
 * 语言相关工具类
 */
public class LanguageUtils {
    private static final String TAG = "YD_AR_SDK";

    private static final String CURRENT_LANGUAGE_FROM_KEY = "CURRENT_LANGUAGE_FROM";

    private static final String CURRENT_LANGUAGE_TO_KEY = "CURRENT_LANGUAGE_TO";

    public static Language getCurrentLanguageFrom(){
        Context context = YouDaoApplication.getApplicationContext();
        if (context == null) {
            Log.e(TAG, "context is null, please init YouDaoApplication.");
            return null;
        }

        // A null default means an unset key comes back as null, so a missing or empty code returns
        // null without a language lookup.
        String currentCode = PreferenceStore.get(context, CURRENT_LANGUAGE_FROM_KEY, (String) null);
        if (TextUtils.isEmpty(currentCode)) {
            return null;
        } else {
            // The Language is rebuilt from the stored code each time, so what this returns depends
            // on how getLanguageByCode maps that code.
            return Language.getLanguageByCode(currentCode);
        }
    }

    public static Language getCurrentLanguageTo(){
        Context context = YouDaoApplication.getApplicationContext();
        if (context == null) {
            return null;
        }

        // Uses the same pattern as the source-language getter but a separate key, so the two
        // choices are stored and read independently.
        String currentCode = PreferenceStore.get(context, CURRENT_LANGUAGE_TO_KEY, (String) null);
        if (TextUtils.isEmpty(currentCode)) {
            return null;
        } else {
            return Language.getLanguageByCode(currentCode);
        }
    }

    public static void saveCurrentLanguageFrom(Language language){
        Context context = YouDaoApplication.getApplicationContext();
        if (context == null) {
            return;
        }
        // Only the code is stored, and language must be non-null because getCode is called on it
        // directly.
        PreferenceStore.put(context, CURRENT_LANGUAGE_FROM_KEY, language.getCode());
    }

    public static void saveCurrentLanguageTo(Language language){
        Context context = YouDaoApplication.getApplicationContext();
        if (context == null) {
            Log.e(TAG, "context is null, please init YouDaoApplication.");
            return;
        }
        PreferenceStore.put(context, CURRENT_LANGUAGE_TO_KEY, language.getCode());
    }
}
