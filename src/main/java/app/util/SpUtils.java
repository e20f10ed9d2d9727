/*
 * Stores and reads values in SharedPreferences, mostly in the app's default preferences file, and
 * converts between the language names shown to users and the short codes saved for them. Writers
 * pass a display name through a convertLanguage method and save the code with apply. Readers fetch
 * the code and turn it back into a name, falling back to the raw code when no name matches. The
 * type read or written is chosen from the runtime type of the default or of the value, so a key
 * must be read with a default of the type it was written with.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonlib.R;

import app.AppTranslator;

import java.util.List;
import java.util.Set;

public class SpUtils {

    /**
     * 把语言显示名转换为语言编码后保存
     */
    public static void putConvertedLanguage(Context context, String key, String lan) {
        // A null context gives a null code, which putPreference then drops, so nothing is written.
        String lanCode = convertLanguage(context, lan);
        putPreference(context, key, lanCode);
    }

    /**
     * convertLanguage 编码
     */
    public static String convertLanguage(Context context, String lan) {
        if (context == null) {
            LogUtil2.logDebug("SPUtils", "convertLanguage context is null");
            return null;
        }

        if (TextUtils.isEmpty(lan)) {
            LogUtil2.logError("SPUtils", "in convertLanguage from is null");
            // An empty name maps to the same code as the final fallback.
            return "zh-CHS";
        }
        String code = "";
        // Order matters: exact name matches come first, then substring checks for the short names,
        // then the remaining exact names, and last a substring check for the short Chinese name.
        // For example, a name that differs from every exact English name but contains the short
        // English string becomes "en", and a name that matches nothing becomes "zh-CHS".
        if (context.getString(R.string.translate_text_auto).equals(lan)) {
            code = "auto";
        } else if (context.getString(R.string.translate_text_zh_CHS).equals(lan)) {
            code = "zh-CHS";
        } else if (context.getString(R.string.translate_text_en).equals(lan)) {
            code = "en";
        } else if (context.getString(R.string.translate_text_ja).equals(lan)) {
            code = "ja";
        } else if (context.getString(R.string.translate_text_ko).equals(lan)) {
            code = "ko";
        } else if (context.getString(R.string.translate_text_fr).equals(lan)) {
            code = "fr";
        } else if (context.getString(R.string.translate_text_es).equals(lan)) {
            code = "es";
        } else if (context.getString(R.string.translate_text_ru).equals(lan)) {
            code = "ru";
        } else if (context.getString(R.string.translate_text_th).equals(lan)) {
            code = "th";
        } else if (context.getString(R.string.translate_text_id).equals(lan)) {
            code = "id";
        } else if (context.getString(R.string.translate_text_hi).equals(lan)) {
            code = "hi";
        } else if (lan.contains(context.getString(R.string.translate_text_english_simple))) {
            code = "en";
        } else if (lan.contains(context.getString(R.string.translate_text_japan_simple))) {
            code = "ja";
        } else if (lan.contains(context.getString(R.string.translate_text_korea_simple))) {
            code = "ko";
        } else if (lan.contains(context.getString(R.string.translate_text_franch_simple))) {
            code = "fr";
        } else if (lan.contains(context.getString(R.string.translate_text_spain_simple))) {
            code = "es";
        } else if (lan.contains(context.getString(R.string.translate_text_russian_simple))) {
            code = "ru";
        } else if (lan.contains(context.getString(R.string.translate_text_th_simple))) {
            code = "th";
        } else if (lan.contains(context.getString(R.string.translate_text_id_simple))) {
            code = "id";
        } else if (lan.contains(context.getString(R.string.translate_text_hi_simple))) {
            code = "hi";
        } else if (context.getString(R.string.translate_text_vi).equals(lan)) {
            code = "vi";
        } else if (context.getString(R.string.translate_text_de).equals(lan)) {
            code = "de";
        } else if (context.getString(R.string.translate_text_ar).equals(lan)) {
            code = "ar";
        } else if (context.getString(R.string.translate_text_it).equals(lan)) {
            code = "it";
        } else if (context.getString(R.string.translate_text_pt).equals(lan)) {
            code = "pt";
        } else if (context.getString(R.string.translate_text_yue).equals(lan)) {
            code = "yue";
        } else if (context.getString(R.string.translate_text_my).equals(lan)) {
            code = "my";
        } else if (context.getString(R.string.translate_text_mn).equals(lan)) {
            code = "mn";
        } else if (context.getString(R.string.translate_text_lo).equals(lan)) {
            code = "lo";
        } else if (context.getString(R.string.translate_text_zh_CHT).equals(lan)) {
            code = "zh-CHT";
        } else if (lan.contains(context.getString(R.string.translate_text_chinese_simple))) {
            code = "zh-CHS";
        } else {
            code = "zh-CHS";
        }
        return code;
    }

    /**
     * Inverse of convertLanguage for the codes listed. An empty code gives the simplified Chinese
     * name, and an unknown code falls through the switch and returns null.
     */
    private static String getLanguageText(Context context, String code) {
        if (context == null) {
            LogUtil2.logDebug("SPUtils", "getLanguageTextFromCode context is null");
            return null;
        }

        String displayLan = null;
        if (TextUtils.isEmpty(code)) {
            LogUtil2.logError("SPUtils", "getLanguageTextFromCode lanCode is null");
            return context.getString(R.string.translate_text_zh_CHS);
        }

        switch (code) {
            case "en":
                displayLan = context.getString(R.string.translate_text_en);
                break;
            case "zh-CHS":
                displayLan = context.getString(R.string.translate_text_zh_CHS);
                break;
            case "ja":
                displayLan = context.getString(R.string.translate_text_ja);
                break;
            case "ko":
                displayLan = context.getString(R.string.translate_text_ko);
                break;
            case "fr":
                displayLan = context.getString(R.string.translate_text_fr);
                break;
            case "es":
                displayLan = context.getString(R.string.translate_text_es);
                break;
            case "ru":
                displayLan = context.getString(R.string.translate_text_ru);
                break;
            case "th":
                displayLan = context.getString(R.string.translate_text_th);
                break;
            case "id":
                displayLan = context.getString(R.string.translate_text_id);
                break;
            case "hi":
                displayLan = context.getString(R.string.translate_text_hi);
                break;
            case "auto":
                displayLan = context.getString(R.string.translate_text_auto);
                break;
            case "vi":
                displayLan = context.getString(R.string.translate_text_vi);
                break;
            case "de":
                displayLan = context.getString(R.string.translate_text_de);
                break;
            case "ar":
                displayLan = context.getString(R.string.translate_text_ar);
                break;
            case "it":
                displayLan = context.getString(R.string.translate_text_it);
                break;
            case "pt":
                displayLan = context.getString(R.string.translate_text_pt);
                break;
            case "yue":
                displayLan = context.getString(R.string.translate_text_yue);
                break;
            case "my":
                displayLan = context.getString(R.string.translate_text_my);
                break;
            case "mn":
                displayLan = context.getString(R.string.translate_text_mn);
                break;
            case "lo":
                displayLan = context.getString(R.string.translate_text_lo);
                break;
            case "zh-CHT":
                displayLan = context.getString(R.string.translate_text_zh_CHT);
                break;
        }
        return displayLan;
    }

    /**
     * The right side is turned back into a name by this class's own table and the left side by
     * LanguageUtils2. Both fall back to the stored code when no name is found.
     */
    public static String getRightLanguage(Context context) {
        return getLocalizedString(context, "right_language", "en");
    }

    public static String getLeftLanguage(Context context) {
        return getTranslatedString(context, "left_language", "zh-CHS");
    }

    /**
     * Setters take display names and store codes; an unrecognized name is saved as "zh-CHS"
     * through convertLanguage's fallback.
     */
    public static void setRightLanguage(Context context, String language) {
        putConvertedLanguage(context, "right_language", language);
    }

    public static void setLeftLanguage(Context context, String language) {
        putConvertedLanguage(context, "left_language", language);
    }

    /** The voice page's starting pair: the left and right defaults of the getters above, as names. */
    public static String getDefaultFromLanguage(Context context) {
        return LanguageUtils2.getLanguageDisplayText(context, "zh-CHS");
    }

    public static String getDefaultToLanguage(Context context) {
        // Unlike the from side above, the to side uses this class's own table.
        return getLanguageText(context, "en");
    }

    /** The last languages picked by hand (names, kept as codes). */
    public static void saveLastFromLanguage(Context context, String language) {
        putConvertedLanguage(context, "last_left_language", language);
    }

    public static void saveLastToLanguage(Context context, String language) {
        putConvertedLanguage(context, "last_right_language", language);
    }

    /**
     * 获取需要国际化的preference
     */
    public static String getLocalizedString(Context context, String key, String defValue) {
        // If the code has no entry in the table, the raw code is returned unchanged, so a caller
        // can receive a code rather than a name.
        String code = (String) getPreference(context, key, defValue);
        String text = getLanguageText(context, code);
        return TextUtils.isEmpty(text) ? code : text;
    }

    public static String getTranslatedString(Context context, String key, String defValue) {
        String code = (String) getPreference(context, key, defValue);
        String text = LanguageUtils2.getLanguageDisplayText(context, code);
        return TextUtils.isEmpty(text) ? code : text;
    }

    /**
     * Plain string read with no conversion; reading a key that was saved as another type throws
     * ClassCastException.
     */
    public static String getString(Context context, String key, String defValue) {
        return (String) getPreference(context, key, defValue);
    }

    /**
     * 获取数据
     *
     * @param context    上下文
     * @param key        待取数据的 key
     * @param defaultObj 默认值
     */
    public static Object getPreference(Context context, String key, Object defaultObj) {
        // Every read and write through the shorter helpers goes to this one fixed file; use
        // getPreferenceFromFile or putPreferenceToFile to reach another.
        return getPreferenceFromFile(context, "com.vivo.aiagent_preferences", key, defaultObj);
    }

    /**
     * The context must be non-null, since it is used without a check. A null default, or a default
     * of an unlisted type, returns null. A stored List comes back only through a String default,
     * as the JSON written by putValue.
     */
    public static Object getPreferenceFromFile(Context context, String sourceSpFileName, String key, Object defaultObj) {
        SharedPreferences preferences = context.getSharedPreferences(sourceSpFileName, Context.MODE_PRIVATE);

        if (defaultObj instanceof String) {
            return preferences.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return preferences.getLong(key, (Long) defaultObj);
        } else if (defaultObj instanceof Set) {
            return preferences.getStringSet(key, (Set<String>) defaultObj);
        }
        return null;
    }

    /**
     * 以异步的方式提交数据
     *
     * @param context 上下文
     * @param key     待保存的 key
     * @param object  待保存的 value
     */
    public static void putPreference(Context context, String key, Object object) {
        // A null value is ignored, so a key cannot be cleared through this method.
        if (object != null) {
            putPreferenceToFile(context, "com.vivo.aiagent_preferences", key, object);
        }
    }

    /**
     * 以异步的方式提交数据到传入的 SharePreferences 文件中
     *
     * @param context             上下文
     * @param destSpFileName      要保存的 SP 文件名
     * @param key                 要保存的 key
     * @param object              要保存的 value
     */
    public static void putPreferenceToFile(Context context, String destSpFileName, String key, Object object) {
        // Without a context nothing is written; the null context is only logged.
        if (context == null) {
            LogUtil2.logError("SPUtils", "putApply context is null");
            return;
        }

        // apply updates memory at once and writes to disk in the background, so a later read in
        // this process sees the value, but the disk write can be lost if the process dies first.
        SharedPreferences.Editor editor = context.getSharedPreferences(destSpFileName, Context.MODE_PRIVATE).edit();
        putValue(key, object, editor);
        editor.apply();
    }

    /**
     * 保存数据 以异步的方式提交数据
     *
     * @param context 上下文
     * @param key     待保存的 key
     * @param value   待保存的 value
     */
    public static void putString(Context context, String key, String value) {
        putPreference(context, key, value);
    }

    public static void putTranslatedString(Context context, String key, String value) {
        // Uses LanguageUtils2's converter rather than putConvertedLanguage, so that converter's
        // mapping rules apply here.
        String code = LanguageUtils2.convertLanguage(context, value);
        putPreference(context, key, code);
    }

    /**
     * 打开 sp
     */
    public static void openPrefs() {
        // Only opens the file to find out whether opening throws; the returned preferences object
        // is discarded.
        AppTranslator.application.getSharedPreferences("com.vivo.aiagent_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Any Throwable from opening the file, errors included, is logged and reported as unavailable.
     */
    public static boolean isPrefsAvailable() {
        try {
            openPrefs();
            return true;
        } catch (Throwable th) {
            LogUtil2.logException("SPUtils", "user has not unlocked!", th);
            return false;
        }
    }

    /**
     * 保存数据
     *
     * @param key    要保存的 key
     * @param object 要保存的 value
     * @param editor 写入数据的 Editor
     */
    private static void putValue(String key, Object object, SharedPreferences.Editor editor) {
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Set) {
            editor.putStringSet(key, (Set<String>) object);
        } else if (object instanceof List) {
            // A List is stored as a Gson JSON string, so it must be read back as a string and
            // parsed by the caller; a list of "en" and "ja" is saved as ["en","ja"].
            Gson gson = new Gson();
            String json = gson.toJson(object);
            LogUtil2.logDebug("SPUtils", "List json:" + json);
            editor.putString(key, json);
        } else {
            // Any other object is saved as its toString text, which these readers cannot turn back
            // into the object.
            LogUtil2.logDebug("SPUtils", "Other-----");
            editor.putString(key, object.toString());
        }
    }
}
