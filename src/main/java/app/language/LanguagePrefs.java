/*
 * Stores and reads the left and right translation languages, plus arbitrary typed values, in one
 * private SharedPreferences file. Language choices arrive as on-screen labels, are turned into
 * short codes by toLanguageCode and are saved through putDefaultPreference. Reading goes the other
 * way: it fetches the stored code and maps it back to a label, falling back to the raw code when
 * no label is known. getPreference and putValue pick the SharedPreferences getter or setter from
 * the runtime type of the default or value, so a key must be read with a default of the same type
 * it was written with.
 */
package app.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.system.translators.R;

import java.util.List;
import java.util.Set;

import app.translator.util.LogUtils2;

public class LanguagePrefs {

    /**
     * Reads the stored code, or defaultLanCode when the key is absent, and turns it into a label
     * with codeToLanguageText. If no label exists, the code itself is returned: a stored "ur" has
     * no case there, so the result is "ur". With a null context both steps yield null, and null is
     * returned.
     */
    public static String getLanguageName(Context context, String key, String defaultLanCode) {
        String languageCode = (String) getDefaultPreference(context, key, defaultLanCode);
        String languageName = codeToLanguageText(context, languageCode);
        if (TextUtils.isEmpty(languageName)){
            return languageCode;
        }
        return languageName;
    }

    /**
     * The label is converted first, so what is saved is a code, never the label. When
     * toLanguageCode returns null because the context is null, putDefaultPreference writes
     * nothing.
     */
    public static void saveLanguageText(Context context, String key, String text) {
        putDefaultPreference(context, key, toLanguageCode(context, text));
    }

    /**
     * The code is stored as given, with no check against the known codes; a null code writes
     * nothing.
     */
    public static void saveLanguageCode(Context context,String key, String lanCode) {
        putDefaultPreference(context, key, lanCode);
    }
    /**
     * Tests run top to bottom and the first hit wins: exact label matches first, then substring
     * matches on the short names, then the remaining exact labels, and the Chinese short-name
     * substring test last. So an exact zh-CHT label resolves to zh-CHT before the Chinese
     * substring test can claim it, and a text holding two short names gets whichever is tested
     * first. Empty text and any text matching nothing both yield zh-CHS.
     */
    public static String toLanguageCode(Context context, String text) {
        if (context == null) {
            LogUtils2.debug("SPUtils", "convertLanguage context is null");
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            LogUtils2.errorMessage("SPUtils", "in convertLanguage from is null");
            return "zh-CHS";
        }
        if (context.getString(R.string.translate_text_auto).equals(text)) {
            return "auto";
        } else if (context.getString(R.string.translate_text_zh_CHS).equals(text)) {
            return "zh-CHS";
        } else if (context.getString(R.string.translate_text_en).equals(text)) {
            return "en";
        } else if (context.getString(R.string.translate_text_ja).equals(text)) {
            return "ja";
        } else if (context.getString(R.string.translate_text_ko).equals(text)) {
            return "ko";
        } else if (context.getString(R.string.translate_text_fr).equals(text)) {
            return "fr";
        } else if (context.getString(R.string.translate_text_es).equals(text)) {
            return "es";
        } else if (context.getString(R.string.translate_text_ru).equals(text)) {
            return "ru";
        } else if (context.getString(R.string.translate_text_th).equals(text)) {
            return "th";
        } else if (context.getString(R.string.translate_text_id).equals(text)) {
            return "id";
        } else if (context.getString(R.string.translate_text_hi).equals(text)) {
            // From here contains is used instead of equals, so a longer label that merely includes
            // one of these short names still maps; for example, any text containing the English
            // short name returns en.
            return "hi";
        } else if (text.contains(context.getString(R.string.translate_text_english_simple))) {
            return "en";
        } else if (text.contains(context.getString(R.string.translate_text_japan_simple))) {
            return "ja";
        } else if (text.contains(context.getString(R.string.translate_text_korea_simple))) {
            return "ko";
        } else if (text.contains(context.getString(R.string.translate_text_franch_simple))) {
            return "fr";
        } else if (text.contains(context.getString(R.string.translate_text_spain_simple))) {
            return "es";
        } else if (text.contains(context.getString(R.string.translate_text_russian_simple))) {
            return "ru";
        } else if (text.contains(context.getString(R.string.translate_text_th_simple))) {
            return "th";
        } else if (text.contains(context.getString(R.string.translate_text_id_simple))) {
            return "id";
        } else if (text.contains(context.getString(R.string.translate_text_hi_simple))) {
            return "hi";
        } else if (context.getString(R.string.translate_text_vi).equals(text)) {
            return "vi";
        } else if (context.getString(R.string.translate_text_de).equals(text)) {
            return "de";
        } else if (context.getString(R.string.translate_text_ar).equals(text)) {
            return "ar";
        } else if (context.getString(R.string.translate_text_it).equals(text)) {
            return "it";
        } else if (context.getString(R.string.translate_text_pt).equals(text)) {
            return "pt";
        } else if (context.getString(R.string.translate_text_yue).equals(text)) {
            return "yue";
        } else if (context.getString(R.string.translate_text_my).equals(text)) {
            return "my";
        } else if (context.getString(R.string.translate_text_mn).equals(text)) {
            return "mn";
        } else if (context.getString(R.string.translate_text_lo).equals(text)) {
            return "lo";
        } else if (context.getString(R.string.translate_text_zh_CHT).equals(text)) {
            return "zh-CHT";
        } else if (text.contains(context.getString(R.string.translate_text_chinese_simple))) {
            return "zh-CHS";
        }
        return "zh-CHS";

    }

    /**
     * Every language read and write in this class goes to this one named file.
     */
    public static Object getDefaultPreference(Context context, String key, Object defaultObject) {
        return getPreference(context, "com.vivo.aiagent_preferences", key, defaultObject);
    }

    /**
     * The runtime type of defaultObject picks the getter, and the default's value is what comes
     * back when the key is absent. A null default, or an unsupported type such as a List, returns
     * null even if the key holds a value. A List written by putValue is stored as a JSON string,
     * so it must be read with a String default. Per SharedPreferences, a getter whose type differs
     * from the stored value throws ClassCastException.
     */
    public static Object getPreference(Context context, String preName, String key, Object defaultObject) {
        if (context == null) {
            LogUtils2.errorMessage("SPUtils", "get context is null");
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, ((Integer) defaultObject).intValue());
        } else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, ((Float) defaultObject).floatValue());
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, ((Long) defaultObject).longValue());
        } else if (defaultObject instanceof Set) {
            return sharedPreferences.getStringSet(key, (Set<String>) defaultObject);
        }
        return null;
    }

    /**
     * The cast holds because a String default always selects getString; with a null default or a
     * null context the result is null.
     */
    public static String getStringPreference(Context context, String key, String defaultValue) {
        return (String) getDefaultPreference(context, key, defaultValue);
    }

    /**
     * Same flow as getLanguageName, but the label comes from LanguageUtils2.getLanguageText
     * instead of codeToLanguageText, so the two can produce different labels for one code.
     */
    public static  String getLanguageDisplay(Context context, String key, String defaultLanCode) {
        String languageCode = (String) getDefaultPreference(context, key, defaultLanCode);
        String languageName = LanguageUtils2.getLanguageText(context, languageCode);
        if (TextUtils.isEmpty(languageName)){
            return languageCode;
        }
        return languageName;
    }

    /**
     * Inverse of toLanguageCode for the codes it lists. An empty code falls back to the zh-CHS
     * label, while any code without a case, such as ur or km, returns null so that callers fall
     * back to the raw code.
     */
    private static String codeToLanguageText(Context context, String languageCode) {
        if (context == null) {
            LogUtils2.debug("SPUtils", "getLanguageTextFromCode context is null");
            return null;
        }
        if (TextUtils.isEmpty(languageCode)) {
            LogUtils2.errorMessage("SPUtils", "getLanguageTextFromCode lanCode is null");
            return context.getString(R.string.translate_text_zh_CHS);
        }
        switch (languageCode) {
            case "auto":
                return context.getString(R.string.translate_text_auto);
            case "zh-CHS":
                return context.getString(R.string.translate_text_zh_CHS);
            case "en":
                return context.getString(R.string.translate_text_en);
            case "ja":
                return context.getString(R.string.translate_text_ja);
            case "ko":
                return context.getString(R.string.translate_text_ko);
            case "fr":
                return context.getString(R.string.translate_text_fr);
            case "es":
                return context.getString(R.string.translate_text_es);
            case "ru":
                return context.getString(R.string.translate_text_ru);
            case "th":
                return context.getString(R.string.translate_text_th);
            case "id":
                return context.getString(R.string.translate_text_id);
            case "hi":
                return context.getString(R.string.translate_text_hi);
            case "vi":
                return context.getString(R.string.translate_text_vi);
            case "de":
                return context.getString(R.string.translate_text_de);
            case "ar":
                return context.getString(R.string.translate_text_ar);
            case "it":
                return context.getString(R.string.translate_text_it);
            case "pt":
                return context.getString(R.string.translate_text_pt);
            case "yue":
                return context.getString(R.string.translate_text_yue);
            case "my":
                return context.getString(R.string.translate_text_my);
            case "mn":
                return context.getString(R.string.translate_text_mn);
            case "lo":
                return context.getString(R.string.translate_text_lo);
            case "zh-CHT":
                return context.getString(R.string.translate_text_zh_CHT);
        }
        return null;
    }
    /**
     * The left side is read through getLanguageDisplay with default zh-CHS, while getRightLanguage
     * uses getLanguageName with default en, so the two sides use different label lookups.
     */
    public static String getLeftLanguage(Context context) {
        return getLanguageDisplay(context, "left_language", "zh-CHS");
    }

    public static String getRightLanguage(Context context) {
        return getLanguageName(context, "right_language", "en");
    }
    /**
     * Lists are stored as a Gson JSON string, so they must be read back with getString and then
     * parsed. Any other unlisted type is stored via toString. value must be non-null, since that
     * final toString call would throw.
     */
    private static void putValue(String key, Object value, SharedPreferences.Editor editor) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
            return;
        }
        if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
            return;
        }
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
            return;
        }
        if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
            return;
        }
        if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
            return;
        }
        if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
            return;
        }
        if (value instanceof List) {
            Gson gson = new Gson();
            List list = (List) value;
            String listJson = gson.toJson(list);
            LogUtils2.debug("SPUtils", "List json:" + listJson);
            editor.putString(key, listJson);
            return;
        }
        LogUtils2.debug("SPUtils", "Other-----");
        editor.putString(key, value.toString());

    }

    /**
     * A null value is ignored rather than removing the key, so the previous value stays in place.
     */
    public static void putDefaultPreference(Context context, String key, Object defaultValue) {
        if (defaultValue != null) {
            putPreference(context, "com.vivo.aiagent_preferences", key, defaultValue);
        }
    }

    /**
     * apply() writes asynchronously. context and value must be non-null here, because unlike
     * putDefaultPreference this method does no check.
     */
    public static void putPreference(Context context, String preName, String key, Object value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(preName, Context.MODE_PRIVATE).edit();
        // Each call opens its own editor, so every put commits exactly one key.
        putValue(key, value, edit);
        edit.apply();
    }

    /**
     * The label is converted with LanguageUtils2.getLanguageCode rather than toLanguageCode; if
     * that yields null, nothing is stored.
     */
    public static void saveTranslatedLanguage(Context context, String key, String text) {
        String lanCode = LanguageUtils2.getLanguageCode(context, text);
        putDefaultPreference(context, key, lanCode);
    }
    /**
     * Labels go through toLanguageCode, so an unrecognized label is saved as zh-CHS.
     */
    public static void saveLeftLanguage(Context context, String text) {
        saveLanguageText(context, "left_language", text);
    }

    public static void saveRightLanguage(Context context, String text) {
        saveLanguageText(context, "right_language", text);
    }
}
