package com.vivo.translator.common.utils;

import android.content.Context;

import app.language.LanguageUtils2;

/**
 * Language codes ("zh-CHS", "en", "auto"...) and the names the screens show for them. Hands on to
 * the app's language tables: app.util.LanguageUtils2 (code to name, name to code) and
 * app.language.LanguageUtils2 (name to code, with "auto").
 */
public class LanguageUtils {
    /** The languages the text translation offers, in the order the pickers list them. */
    private static final String[] LANGUAGE_CODES = {"zh-CHS", "en", "ja", "ko", "fr", "es", "ru",
            "th", "id", "hi", "vi", "de", "ar", "it", "pt", "yue", "my", "mn", "lo", "ur", "km", "zh-CHT"};

    /** Code to display name. */
    public static String getLanguageName(Context context, String code) {
        return app.util.LanguageUtils2.getLanguageDisplayText(context, code);
    }

    public static String getLanguageTextFromCode(Context context, String code) {
        return getLanguageName(context, code);
    }

    public static String getLanguageDisplayText(Context context, String code) {
        return getLanguageName(context, code);
    }

    public static String getDisplayName(Context context, String code) {
        return getLanguageName(context, code);
    }

    public static String toLanguageName(Context context, String code) {
        return getLanguageName(context, code);
    }

    /** Display name to code; the "auto" entry gives "auto". */
    public static String getLanguageCode(Context context, String name) {
        return LanguageUtils2.getLanguageCode(context, name);
    }

    public static String getLanguageKey(Context context, String name) {
        return getLanguageCode(context, name);
    }

    public static String toLanguageKey(Context context, String name) {
        return getLanguageCode(context, name);
    }

    /** Display name to code, as the speech and read-aloud engines take it. */
    public static String convertLanguage(Context context, String name) {
        return app.util.LanguageUtils2.convertLanguage(context, name);
    }

    /** The display names of all offered languages. */
    public static String[] getLanguageNames(Context context) {
        String[] names = new String[LANGUAGE_CODES.length];
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            names[i] = getLanguageName(context, LANGUAGE_CODES[i]);
        }
        return names;
    }
}
