/*
 * Turns language codes into localized labels and tip strings, and turns localized labels back into
 * codes, by looking up string resources through the given Context. The methods fall into two
 * groups. getLanguageDisplayText, getFullLanguageName, getSimpleLanguageText and getRealTimeText
 * take codes such as "en" or "zh-CHS". convertLanguage and the prompt getters take a label string
 * and compare it with the labels the Context resolves right now. The class keeps no state; every
 * call re-reads resources. So a label only matches while the device uses the same locale
 * configuration that produced it, and results follow locale changes with no cache to clear.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageUtils2 {
    /**
     * Every method logs under this one tag. Use this tag to find the debug and error lines from
     * the class, whatever the method name inside each message says.
     */
    private static final String TAG = "LanguageUtils";

    /**
     * Maps a code to the label for the current locale. The else-if chain below covers 23
     * languages. A matched code gives its translate_text_* string, and an unmatched one comes back
     * as the code itself, so the result is never null once the context check passes.
     * convertLanguage holds the same 23 entries in reverse, so a label produced here converts back
     * to a code. For example, "cn" gives the simplified-Chinese label, and converting that label
     * returns "zh-CHS", not "cn".
     */
    public static String getLanguageDisplayText(Context context, String lanCode) {
        // A null context returns null before any resource lookup, so callers cannot tell it apart
        // from a real result by value alone.
        if (context == null) {
            LogUtil2.logDebug(TAG, "getLanguageTextFromCode context is null");
            return null;
        }
        // TextUtils.isEmpty is true for both null and "", so a missing code falls back to the
        // simplified-Chinese label instead of reaching the chain. convertLanguage uses the same
        // default, returning "zh-CHS" for empty input, so both directions agree on it.
        if (TextUtils.isEmpty(lanCode)) {
            LogUtil2.logError(TAG, "getLanguageTextFromCode lanCode is null");
            return context.getString(R.string.translate_text_zh_CHS);
        }
        LogUtil2.logDebug(TAG, "getLanguageTextFromCode lanCode is " + lanCode);
        String lanText = null;
        if ("auto".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_auto);
        } else if ("zh-CHS".equals(lanCode) || "zh".equals(lanCode) || "cn".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_zh_CHS);
        } else if ("en".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_en);
        } else if ("ja".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_ja);
        } else if ("ko".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_ko);
        } else if ("fr".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_fr);
        } else if ("es".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_es);
        } else if ("ru".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_ru);
        } else if ("th".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_th);
        } else if ("id".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_id);
        } else if ("hi".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_hi);
        } else if ("vi".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_vi);
        } else if ("de".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_de);
        } else if ("ar".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_ar);
        } else if ("it".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_it);
        } else if ("pt".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_pt);
        } else if ("yue".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_yue);
        } else if ("my".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_my);
        } else if ("mn".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_mn);
        } else if ("lo".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_lo);
        } else if ("ur".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_ur);
        } else if ("km".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_km);
        } else if ("zh-CHT".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_zh_CHT);
        }

        // This fallback keeps unknown codes visible in the UI. For example, "sv" matches no
        // branch, lanText stays null, and the method returns "sv" itself.
        if (TextUtils.isEmpty(lanText)) {
            lanText = lanCode;
        }
        return lanText;
    }

    /**
     * Gives the full-name label for a code, covering a much larger code set than the other
     * lookups. Unlike getLanguageDisplayText, an unmatched code returns null rather than the code,
     * so callers showing the result must handle null.
     */
    public static String getFullLanguageName(Context context, String lanCode) {
        if (context == null) {
            LogUtil2.logDebug(TAG, "getLanguageTextFromCode context is null");
            return null;
        }
        // Besides supplying a default label, this guard keeps null out of the switch below. A
        // switch on a null String throws NullPointerException instead of taking the default
        // branch.
        if (TextUtils.isEmpty(lanCode)) {
            LogUtil2.logError(TAG, "getLanguageTextFromCode lanCode is null");
            return context.getString(R.string.translate_text_zh_CHS);
        }
        String lanText = null;
        // A switch on a String compares with equals, so it is exact and case-sensitive. For
        // example, "EN" or "en-US" reaches the default branch and yields null.
        switch (lanCode) {
            case "af":
                lanText = context.getString(R.string.full_name_af);
                break;
            case "am":
                lanText = context.getString(R.string.full_name_am);
                break;
            case "ar":
                lanText = context.getString(R.string.full_name_ar);
                break;
            case "az":
                lanText = context.getString(R.string.full_name_az);
                break;
            case "be":
                lanText = context.getString(R.string.full_name_be);
                break;
            case "bg":
                lanText = context.getString(R.string.full_name_bg);
                break;
            case "bn":
                lanText = context.getString(R.string.full_name_bn);
                break;
            case "bs":
                lanText = context.getString(R.string.full_name_bs);
                break;
            case "ca":
                lanText = context.getString(R.string.full_name_ca);
                break;
            case "ceb":
                lanText = context.getString(R.string.full_name_ceb);
                break;
            case "co":
                lanText = context.getString(R.string.full_name_co);
                break;
            case "cs":
                lanText = context.getString(R.string.full_name_cs);
                break;
            case "cy":
                lanText = context.getString(R.string.full_name_cy);
                break;
            case "da":
                lanText = context.getString(R.string.full_name_da);
                break;
            case "de":
                lanText = context.getString(R.string.full_name_de);
                break;
            case "el":
                lanText = context.getString(R.string.full_name_el);
                break;
            case "en":
                lanText = context.getString(R.string.full_name_en);
                break;
            case "eo":
                lanText = context.getString(R.string.full_name_eo);
                break;
            case "es":
                lanText = context.getString(R.string.full_name_es);
                break;
            case "et":
                lanText = context.getString(R.string.full_name_et);
                break;
            case "eu":
                lanText = context.getString(R.string.full_name_eu);
                break;
            case "fa":
                lanText = context.getString(R.string.full_name_fa);
                break;
            case "fi":
                lanText = context.getString(R.string.full_name_fi);
                break;
            case "fj":
                lanText = context.getString(R.string.full_name_fj);
                break;
            case "fr":
                lanText = context.getString(R.string.full_name_fr);
                break;
            case "fy":
                lanText = context.getString(R.string.full_name_fy);
                break;
            case "ga":
                lanText = context.getString(R.string.full_name_ga);
                break;
            case "gd":
                lanText = context.getString(R.string.full_name_gd);
                break;
            case "gl":
                lanText = context.getString(R.string.full_name_gl);
                break;
            case "gu":
                lanText = context.getString(R.string.full_name_gu);
                break;
            case "ha":
                lanText = context.getString(R.string.full_name_ha);
                break;
            case "haw":
                lanText = context.getString(R.string.full_name_haw);
                break;
            case "he":
                lanText = context.getString(R.string.full_name_he);
                break;
            case "hi":
                lanText = context.getString(R.string.full_name_hi);
                break;
            case "hr":
                lanText = context.getString(R.string.full_name_hr);
                break;
            case "ht":
                lanText = context.getString(R.string.full_name_ht);
                break;
            case "hu":
                lanText = context.getString(R.string.full_name_hu);
                break;
            case "hy":
                lanText = context.getString(R.string.full_name_hy);
                break;
            case "id":
                lanText = context.getString(R.string.full_name_id);
                break;
            case "ig":
                lanText = context.getString(R.string.full_name_ig);
                break;
            case "is":
                lanText = context.getString(R.string.full_name_is);
                break;
            case "it":
                lanText = context.getString(R.string.full_name_it);
                break;
            case "ja":
                lanText = context.getString(R.string.full_name_ja);
                break;
            case "jw":
                lanText = context.getString(R.string.full_name_jw);
                break;
            case "ka":
                lanText = context.getString(R.string.full_name_ka);
                break;
            case "km":
                lanText = context.getString(R.string.full_name_km);
                break;
            case "kk":
                lanText = context.getString(R.string.full_name_kk);
                break;
            case "kn":
                lanText = context.getString(R.string.full_name_kn);
                break;
            case "ko":
                lanText = context.getString(R.string.full_name_ko);
                break;
            case "ku":
                lanText = context.getString(R.string.full_name_ku);
                break;
            case "ky":
                lanText = context.getString(R.string.full_name_ky);
                break;
            case "la":
                lanText = context.getString(R.string.full_name_la);
                break;
            case "lb":
                lanText = context.getString(R.string.full_name_lb);
                break;
            case "lo":
                lanText = context.getString(R.string.full_name_lo);
                break;
            case "lt":
                lanText = context.getString(R.string.full_name_lt);
                break;
            case "lv":
                lanText = context.getString(R.string.full_name_lv);
                break;
            case "mg":
                lanText = context.getString(R.string.full_name_mg);
                break;
            case "mi":
                lanText = context.getString(R.string.full_name_mi);
                break;
            case "mk":
                lanText = context.getString(R.string.full_name_mk);
                break;
            case "ml":
                lanText = context.getString(R.string.full_name_ml);
                break;
            case "mn":
                lanText = context.getString(R.string.full_name_mn);
                break;
            case "mr":
                lanText = context.getString(R.string.full_name_mr);
                break;
            case "ms":
                lanText = context.getString(R.string.full_name_ms);
                break;
            case "mt":
                lanText = context.getString(R.string.full_name_mt);
                break;
            case "my":
                lanText = context.getString(R.string.full_name_my);
                break;
            case "mww":
                lanText = context.getString(R.string.full_name_mww);
                break;
            case "ne":
                lanText = context.getString(R.string.full_name_ne);
                break;
            case "nl":
                lanText = context.getString(R.string.full_name_nl);
                break;
            case "no":
                lanText = context.getString(R.string.full_name_no);
                break;
            case "ny":
                lanText = context.getString(R.string.full_name_ny);
                break;
            case "otq":
                lanText = context.getString(R.string.full_name_otq);
                break;
            case "pa":
                lanText = context.getString(R.string.full_name_pa);
                break;
            case "pl":
                lanText = context.getString(R.string.full_name_pl);
                break;
            case "ps":
                lanText = context.getString(R.string.full_name_ps);
                break;
            case "pt":
                lanText = context.getString(R.string.full_name_pt);
                break;
            case "ro":
                lanText = context.getString(R.string.full_name_ro);
                break;
            case "ru":
                lanText = context.getString(R.string.full_name_ru);
                break;
            case "sd":
                lanText = context.getString(R.string.full_name_sd);
                break;
            case "si":
                lanText = context.getString(R.string.full_name_si);
                break;
            case "sk":
                lanText = context.getString(R.string.full_name_sk);
                break;
            case "sl":
                lanText = context.getString(R.string.full_name_sl);
                break;
            case "sm":
                lanText = context.getString(R.string.full_name_sm);
                break;
            case "sn":
                lanText = context.getString(R.string.full_name_sn);
                break;
            case "so":
                lanText = context.getString(R.string.full_name_so);
                break;
            case "sq":
                lanText = context.getString(R.string.full_name_sq);
                break;
            // Serbian is keyed by script. Callers must pass the hyphenated forms "sr-Cyrl" or
            // "sr-Latn" exactly; a bare "sr" has no case and returns null.
            case "sr-Cyrl":
                lanText = context.getString(R.string.full_name_sr_Cyrl);
                break;
            case "sr-Latn":
                lanText = context.getString(R.string.full_name_sr_Latn);
                break;
            case "st":
                lanText = context.getString(R.string.full_name_st);
                break;
            case "su":
                lanText = context.getString(R.string.full_name_su);
                break;
            case "sv":
                lanText = context.getString(R.string.full_name_sv);
                break;
            case "sw":
                lanText = context.getString(R.string.full_name_sw);
                break;
            case "ta":
                lanText = context.getString(R.string.full_name_ta);
                break;
            case "te":
                lanText = context.getString(R.string.full_name_te);
                break;
            case "tg":
                lanText = context.getString(R.string.full_name_tg);
                break;
            case "th":
                lanText = context.getString(R.string.full_name_th);
                break;
            case "tl":
                lanText = context.getString(R.string.full_name_tl);
                break;
            case "tlh":
                lanText = context.getString(R.string.full_name_tlh);
                break;
            case "to":
                lanText = context.getString(R.string.full_name_to);
                break;
            case "tr":
                lanText = context.getString(R.string.full_name_tr);
                break;
            case "ty":
                lanText = context.getString(R.string.full_name_ty);
                break;
            case "uk":
                lanText = context.getString(R.string.full_name_uk);
                break;
            case "ur":
                lanText = context.getString(R.string.full_name_ur);
                break;
            case "uz":
                lanText = context.getString(R.string.full_name_uz);
                break;
            case "vi":
                lanText = context.getString(R.string.full_name_vi);
                break;
            case "xh":
                lanText = context.getString(R.string.full_name_xh);
                break;
            case "yi":
                lanText = context.getString(R.string.full_name_yi);
                break;
            case "yo":
                lanText = context.getString(R.string.full_name_yo);
                break;
            case "yua":
                lanText = context.getString(R.string.full_name_yua);
                break;
            case "yue":
                lanText = context.getString(R.string.full_name_yue);
                break;
            case "zu":
                lanText = context.getString(R.string.full_name_zu);
                break;
            // The two Chinese variants and their "zh" alias use the short translate_text_*
            // strings, not full_name_* ones. So for these codes this method and
            // getLanguageDisplayText return identical text. "cn", which getLanguageDisplayText
            // accepts, is not a case here and gives null.
            case "zh-CHS":
            case "zh":
                lanText = context.getString(R.string.translate_text_zh_CHS);
                break;
            case "zh-CHT":
                lanText = context.getString(R.string.translate_text_zh_CHT);
                break;
            // "auto" gets its own full_name_auto string, separate from the translate_text_auto
            // label that getLanguageDisplayText and convertLanguage use.
            case "auto":
                lanText = context.getString(R.string.full_name_auto);
                break;
            // Unmatched codes leave lanText null, and the null is returned as is after the log
            // line.
            default:
                break;
        }
        // The result is logged even when null, which shows which codes fell through to the default
        // branch.
        LogUtil2.logDebug(TAG, "lanText = " + lanText);
        return lanText;
    }

    /**
     * Turns a label back into a code, covering the same 23 languages as getLanguageDisplayText.
     * The exact label checks come first. After them, eight languages are also matched by substring
     * against their short names, and the remaining languages get exact checks. Input that matches
     * nothing is returned unchanged, so a value that is already a code usually passes through as
     * is.
     */
    public static String convertLanguage(Context context, String from) {
        if (context == null) {
            LogUtil2.logDebug(TAG, "convertLanguage context is null");
            return null;
        }
        // Empty or null input yields the code "zh-CHS", matching the simplified-Chinese default
        // that getLanguageDisplayText gives for an empty code.
        if (TextUtils.isEmpty(from)) {
            LogUtil2.logError(TAG, "in convertLanguage from is null");
            return "zh-CHS";
        }
        // Each comparison resolves the label afresh from the context. A label saved under another
        // locale therefore won't match here and will be returned unchanged.
        if (context.getString(R.string.translate_text_auto).equals(from)) {
            from = "auto";
        } else if (context.getString(R.string.translate_text_zh_CHS).equals(from)
                || context.getString(R.string.full_name_zh_CHS).equals(from)) {
            from = "zh-CHS";
        } else if (context.getString(R.string.translate_text_en).equals(from)) {
            from = "en";
        } else if (context.getString(R.string.translate_text_ja).equals(from)) {
            from = "ja";
        } else if (context.getString(R.string.translate_text_ko).equals(from)) {
            from = "ko";
        } else if (context.getString(R.string.translate_text_fr).equals(from)) {
            from = "fr";
        } else if (context.getString(R.string.translate_text_es).equals(from)) {
            from = "es";
        } else if (context.getString(R.string.translate_text_ru).equals(from)) {
            from = "ru";
        } else if (context.getString(R.string.translate_text_th).equals(from)) {
            from = "th";
        } else if (context.getString(R.string.translate_text_id).equals(from)) {
            from = "id";
        } else if (context.getString(R.string.translate_text_hi).equals(from)) {
            from = "hi";
        } else if (from.contains(context.getString(R.string.translate_text_english_simple))) {
            from = "en";
        } else if (from.contains(context.getString(R.string.translate_text_japan_simple))) {
            from = "ja";
        } else if (from.contains(context.getString(R.string.translate_text_korea_simple))) {
            from = "ko";
        } else if (from.contains(context.getString(R.string.translate_text_franch_simple))) {
            from = "fr";
        } else if (from.contains(context.getString(R.string.translate_text_russian_simple))) {
            from = "ru";
        } else if (from.contains(context.getString(R.string.translate_text_th_simple))) {
            from = "th";
        } else if (from.contains(context.getString(R.string.translate_text_id_simple))) {
            from = "id";
        } else if (from.contains(context.getString(R.string.translate_text_hi_simple))) {
            from = "hi";
        } else if (context.getString(R.string.translate_text_vi).equals(from)) {
            from = "vi";
        } else if (context.getString(R.string.translate_text_de).equals(from)) {
            from = "de";
        } else if (context.getString(R.string.translate_text_ar).equals(from)) {
            from = "ar";
        }  else if (context.getString(R.string.translate_text_it).equals(from)) {
            from = "it";
        } else if (context.getString(R.string.translate_text_pt).equals(from)) {
            from = "pt";
        } else if (context.getString(R.string.translate_text_yue).equals(from)) {
            from = "yue";
        }   else if (context.getString(R.string.translate_text_my).equals(from)) {
            from = "my";
        } else if (context.getString(R.string.translate_text_mn).equals(from)) {
            from = "mn";
        } else if (context.getString(R.string.translate_text_lo).equals(from)) {
            from = "lo";
        } else if (context.getString(R.string.translate_text_ur).equals(from)) {
            from = "ur";
        } else if (context.getString(R.string.translate_text_km).equals(from)) {
            from = "km";
        } else if (context.getString(R.string.translate_text_zh_CHT).equals(from)) {
            from = "zh-CHT";
        }
        // The input is returned unchanged when nothing matches. For example,
        // getLanguageDisplayText gives "sv" for the unknown code "sv", and this method returns
        // "sv" again, unless "sv" happens to contain one of the short names.
        return from;
    }

    /**
     * Picks the real-time tip string for a code. It takes codes, not labels, and covers 11
     * languages: simplified Chinese (via "zh-CHS" or "zh"), en, ja, ko, th, ru, fr, es, de, id and
     * pt. Any other code, including null or empty, returns null, since there is no empty check and
     * no fallback.
     */
    public static String getRealTimeText(Context mContext, String lanCode) {
        if (mContext == null) {
            LogUtil2.logDebug(TAG, "getRealTimeText context is null");
            return null;
        }
        String realTimeStr = null;
        // Every test is written as constant.equals(lanCode), so a null lanCode fails each one
        // without throwing and the method returns null.
        if ("zh-CHS".equals(lanCode) || "zh".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_zh_chs);
        } else if ("en".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_en);
        } else if ("ja".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_ja);
        } else if ("ko".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_ko);
        } else if ("th".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_th);
        } else if ("ru".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_ru);
        } else if ("fr".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_fr);
        } else if ("es".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_es);
        } else if ("de".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_de);
        } else if ("id".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_id);
        } else if ("pt".equals(lanCode)) {
            realTimeStr = mContext.getResources().getString(R.string.real_time_tip_pt);
        }
        // Both the input and the chosen tip are logged, so a null tip in the log shows which code
        // was unsupported.
        LogUtil2.logDebug(TAG, "getRealTimeText lanText: " + lanCode + " buttonText: " + realTimeStr);
        return realTimeStr;
    }

    /**
     * Picks the bottom-menu label for a language. Despite the parameter name, the input is
     * compared with localized label strings, not codes, so pass what getLanguageDisplayText
     * returned. It covers 19 languages by exact match only, with no short-name checks. Labels for
     * auto, my, mn and lo are not handled and give null.
     */
    public static String getConfigBottomButtonText(Context mContext, String lanCode) {
        if (mContext == null) {
            LogUtil2.logDebug(TAG, "getConfigBottomButtonText context is null");
            return null;
        }
        String buttonText = null;
        // Comparisons are written as label.equals(lanCode), so a null lanCode matches nothing and
        // simply yields null instead of throwing.
        if (mContext.getString(R.string.translate_text_zh_CHS).equals(lanCode)
                || mContext.getString(R.string.full_name_zh_CHS).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_chinese_menu);
        } else if (mContext.getString(R.string.translate_text_en).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_english_menu);
        } else if (mContext.getString(R.string.translate_text_ja).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_japan_menu);
        } else if (mContext.getString(R.string.translate_text_ko).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_korea_menu);
        } else if (mContext.getString(R.string.translate_text_fr).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_france_menu);
        } else if (mContext.getString(R.string.translate_text_es).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_spanish_menu);
        } else if (mContext.getString(R.string.translate_text_ru).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_russian_menu);
        } else if (mContext.getString(R.string.translate_text_th).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_th_menu);
        } else if (mContext.getString(R.string.translate_text_id).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_id_menu);
        } else if (mContext.getString(R.string.translate_text_hi).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_hi_menu);
        } else if (mContext.getString(R.string.translate_text_vi).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_vi_menu);
        } else if (mContext.getString(R.string.translate_text_de).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_de_menu);
        } else if (mContext.getString(R.string.translate_text_ar).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_ar_menu);
        }  else if (mContext.getString(R.string.translate_text_it).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_it_menu);
        } else if (mContext.getString(R.string.translate_text_pt).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_pt_menu);
        } else if (mContext.getString(R.string.translate_text_yue).equals(lanCode)) {
            // After Cantonese, only ur, km and Traditional Chinese follow. Adding a language means
            // adding both a branch here and a matching conv_*_menu string.
            buttonText = mContext.getResources().getString(R.string.conv_yue_menu);
        }  else if (mContext.getString(R.string.translate_text_ur).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_ur_menu);
        } else if (mContext.getString(R.string.translate_text_km).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_km_menu);
        } else if (mContext.getString(R.string.translate_text_zh_CHT).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.conv_chinese_traditional_menu);
        }
        // The log shows the input label next to the text chosen for it, which helps trace labels
        // that fell through to null.
        LogUtil2.logDebug(TAG, "getConfigBottomButtonText lanText: " + lanCode + " buttonText: " + buttonText);
        return buttonText;
    }

    /**
     * Gives the empty-mirror tip for a language label, using the same exact-label matching as
     * getConfigBottomButtonText. It covers 17 languages, simplified and traditional Chinese
     * included. Unmatched or null input returns null after logging.
     */
    public static String getMirrorEmptyTipText(Context mContext, String lanCode) {
        if (mContext == null) {
            // Log lines from this method use the getConfigBottomButtonText text, so search logs by
            // that text and the TAG to find them.
            LogUtil2.logDebug(TAG, "getConfigBottomButtonText context is null");
            return null;
        }
        // Although the variable is named buttonText, it receives a mirror_empty_tip_* string.
        String buttonText = null;
        if (mContext.getString(R.string.translate_text_zh_CHS).equals(lanCode)
                || mContext.getString(R.string.full_name_zh_CHS).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_zh_chs);
        } else if (mContext.getString(R.string.translate_text_en).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_en);
        } else if (mContext.getString(R.string.translate_text_ja).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_ja);
        } else if (mContext.getString(R.string.translate_text_ko).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_ko);
        } else if (mContext.getString(R.string.translate_text_fr).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_fr);
        } else if (mContext.getString(R.string.translate_text_es).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_es);
        } else if (mContext.getString(R.string.translate_text_ru).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_ru);
        } else if (mContext.getString(R.string.translate_text_th).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_th);
        } else if (mContext.getString(R.string.translate_text_id).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_id);
        } else if (mContext.getString(R.string.translate_text_hi).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_hi);
        } else if (mContext.getString(R.string.translate_text_vi).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_vi);
        } else if (mContext.getString(R.string.translate_text_de).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_de);
        } else if (mContext.getString(R.string.translate_text_ar).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_ar);
        }  else if (mContext.getString(R.string.translate_text_it).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_it);
        } else if (mContext.getString(R.string.translate_text_pt).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_pt);
        } else if (mContext.getString(R.string.translate_text_yue).equals(lanCode)) {
            // Cantonese is followed directly by Traditional Chinese; ur and km labels, accepted by
            // getConfigBottomButtonText, have no tip here and return null.
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_yue);
        } else if (mContext.getString(R.string.translate_text_zh_CHT).equals(lanCode)) {
            buttonText = mContext.getResources().getString(R.string.mirror_empty_tip_zh_cht);
        }
        // This log line uses the same getConfigBottomButtonText label as the null-context message.
        LogUtil2.logDebug(TAG, "getConfigBottomButtonText lanText: " + lanCode + " buttonText: " + buttonText);
        return buttonText;
    }

    /**
     * 返回语言的置底框文本，列表依次为识别语言的asrTipsText和按钮文本btnText
     */
    public static List<String> getDefaultAsrAndButtonText(Context context, String lanCode) {
        // The list is filled only at the end, so its layout is fixed: index 0 holds the
        // recognition tip and index 1 the button text. Callers can read both indexes without a
        // size check.
        List<String> asrTipsTextAndBtnText = new ArrayList<>();
        String asrTipsText = null;
        String btnText = null;
        // context is used immediately with no null guard. Callers must pass a non-null context,
        // unlike the other methods that return null for one.
        if (context.getString(R.string.translate_text_zh_CHS).equals(lanCode)
                || context.getString(R.string.full_name_zh_CHS).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_zh_chs);
            btnText = context.getResources().getString(R.string.conv_chinese_btn);
        } else if (context.getString(R.string.translate_text_en).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_en);
            btnText = context.getResources().getString(R.string.conv_english_btn);
        } else if (context.getString(R.string.translate_text_ja).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_ja);
            btnText = context.getResources().getString(R.string.conv_japan_btn);
        } else if (context.getString(R.string.translate_text_ko).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_ko);
            btnText = context.getResources().getString(R.string.conv_korea_btn);
        } else if (context.getString(R.string.translate_text_fr).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_fr);
            btnText = context.getResources().getString(R.string.conv_france_btn);
        } else if (context.getString(R.string.translate_text_es).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_es);
            btnText = context.getResources().getString(R.string.conv_spanish_btn);
        } else if (context.getString(R.string.translate_text_ru).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_ru);
            btnText = context.getResources().getString(R.string.conv_russian_btn);
        } else if (context.getString(R.string.translate_text_th).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_th);
            btnText = context.getResources().getString(R.string.conv_th_btn);
        } else if (context.getString(R.string.translate_text_id).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_id);
            btnText = context.getResources().getString(R.string.conv_id_btn);
        } else if (context.getString(R.string.translate_text_hi).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_hi);
            btnText = context.getResources().getString(R.string.conv_hi_btn);
        } else if (lanCode.contains(context.getString(R.string.translate_text_english_simple))) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_en);
            btnText = context.getResources().getString(R.string.conv_english_btn);
        } else if (lanCode.contains(context.getString(R.string.translate_text_japan_simple))) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_ja);
            btnText = context.getResources().getString(R.string.conv_japan_btn);
        } else if (lanCode.contains(context.getString(R.string.translate_text_korea_simple))) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_ko);
            btnText = context.getResources().getString(R.string.conv_korea_btn);
        } else if (lanCode.contains(context.getString(R.string.translate_text_franch_simple))) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_fr);
            btnText = context.getResources().getString(R.string.conv_france_btn);
        } else if (lanCode.contains(context.getString(R.string.translate_text_russian_simple))) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_ru);
            btnText = context.getResources().getString(R.string.conv_russian_btn);
        } else if (lanCode.contains(context.getString(R.string.translate_text_th_simple))) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_th);
            btnText = context.getResources().getString(R.string.conv_th_btn);
        } else if (lanCode.contains(context.getString(R.string.translate_text_id_simple))) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_id);
            btnText = context.getResources().getString(R.string.conv_id_btn);
        } else if (lanCode.contains(context.getString(R.string.translate_text_hi_simple))) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_hi);
            btnText = context.getResources().getString(R.string.conv_hi_btn);
        } else if (context.getString(R.string.translate_text_vi).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_vi);
            btnText = context.getResources().getString(R.string.conv_vi_btn);
        } else if (context.getString(R.string.translate_text_de).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_de);
            btnText = context.getResources().getString(R.string.conv_de_btn);
        } else if (context.getString(R.string.translate_text_ar).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_ar);
            btnText = context.getResources().getString(R.string.conv_ar_btn);
        }   else if (context.getString(R.string.translate_text_it).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_it);
            btnText = context.getResources().getString(R.string.conv_it_btn);
        } else if (context.getString(R.string.translate_text_pt).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_pt);
            btnText = context.getResources().getString(R.string.conv_pt_btn);
        } else if (context.getString(R.string.translate_text_yue).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_yue);
            btnText = context.getResources().getString(R.string.conv_yue_btn);
        } else if (context.getString(R.string.translate_text_zh_CHT).equals(lanCode)) {
            asrTipsText = context.getResources().getString(R.string.conv_recognize_zh_cht);
            btnText = context.getResources().getString(R.string.conv_chinese_zh_cht_btn);
        }
        // Both entries are added even when nothing matched. An unsupported label therefore yields
        // a two-element list of nulls rather than an empty list, so callers must null-check each
        // element.
        asrTipsTextAndBtnText.add(asrTipsText);
        asrTipsTextAndBtnText.add(btnText);
        LogUtil2.logDebug(TAG, "getDefaultAsrAndButtonText from: " + lanCode + " asrTips: " + asrTipsText +
                " , btnText: " + btnText);
        return asrTipsTextAndBtnText;
    }


    // 根据语言代码获取语言的简称，未匹配时返回语言代码本身
    public static String getSimpleLanguageText(Context context, String lanCode) {
        // A null context returns null here, as in getLanguageDisplayText.
        if (context == null) {
            LogUtil2.logDebug(TAG, "getLanguageTextFromCode context is null");
            return null;
        }
        // An empty or null code falls back to the simplified-Chinese short name, the counterpart
        // of the full-label default in getLanguageDisplayText.
        if (TextUtils.isEmpty(lanCode)) {
            LogUtil2.logError(TAG, "getLanguageTextFromCode lanCode is null");
            return context.getString(R.string.translate_text_chinese_simple);
        }
        LogUtil2.logDebug(TAG, "getLanguageTextFromCode lanCode is " + lanCode);
        String lanText = null;
        if ("auto".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_auto);
        } else if ("zh-CHS".equals(lanCode) || "zh".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_chinese_simple);
        } else if ("en".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_english_simple);
        } else if ("ja".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_japan_simple);
        } else if ("ko".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_korea_simple);
        } else if ("fr".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_franch_simple);
        } else if ("es".equals(lanCode)) {
            // Spanish gets a short name here, but no method in this class matches that string by
            // substring. convertLanguage therefore returns it unchanged instead of "es".
            lanText = context.getString(R.string.translate_text_spain_simple);
        } else if ("ru".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_russian_simple);
        } else if ("th".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_th_simple);
        } else if ("id".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_id_simple);
        } else if ("hi".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_hi_simple);
        } else if ("vi".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_vi_simple);
        } else if ("de".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_de_simple);
        } else if ("ar".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_ar);
        } else if ("it".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_it_simple);
        } else if ("pt".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_pt_simple);
        } else if ("yue".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_yue);
        } else if ("my".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_my);
        } else if ("mn".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_mn);
        } else if ("lo".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_lo);
        }  else if ("ur".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_ur);
        } else if ("km".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_km);
        } else if ("zh-CHT".equals(lanCode)) {
            lanText = context.getString(R.string.translate_text_zh_CHT_simple);
        }

        // Unmatched codes come back as the code itself. For example, "sv" returns "sv", so the
        // result is non-null once the context check passes.
        if (TextUtils.isEmpty(lanText)) {
            lanText = lanCode;
        }
        return lanText;
    }

    /**
     * Picks the top tip for the recording popup from a language label, with the same three-stage
     * matching as getDefaultAsrAndButtonText: exact labels, short-name substrings, then the
     * remaining exact labels. Unmatched input returns null. lanCode must be non-null once the
     * first exact checks fail, because the substring stage calls contains on it.
     */
    public static String getDefaultRecordPopupTopTipsText(Context context, String lanCode) {
        if (context == null) {
            LogUtil2.logDebug(TAG, "getDefaultRecordPopupTopTipsText context is null");
            return null;
        }
        // This stays null when nothing below matches, and that null is returned after logging.
        String topTipsStr = null;

        // Simplified Chinese accepts both its short label and full_name_zh_CHS, the same pair that
        // convertLanguage and the other prompt getters accept.
        if (context.getString(R.string.translate_text_zh_CHS).equals(lanCode) ||
                context.getString(R.string.full_name_zh_CHS).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_zh_chs);
        } else if (context.getString(R.string.translate_text_en).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_en);
        } else if (context.getString(R.string.translate_text_ja).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_ja);
        } else if (context.getString(R.string.translate_text_ko).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_ko);
        } else if (context.getString(R.string.translate_text_fr).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_fr);
        } else if (context.getString(R.string.translate_text_es).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_es);
        } else if (context.getString(R.string.translate_text_ru).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_ru);
        } else if (context.getString(R.string.translate_text_th).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_th);
        } else if (context.getString(R.string.translate_text_id).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_id);
        } else if (context.getString(R.string.translate_text_hi).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_hi);
        } else if (lanCode.contains(context.getString(R.string.translate_text_english_simple))) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_en);
        } else if (lanCode.contains(context.getString(R.string.translate_text_japan_simple))) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_ja);
        } else if (lanCode.contains(context.getString(R.string.translate_text_korea_simple))) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_ko);
        } else if (lanCode.contains(context.getString(R.string.translate_text_franch_simple))) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_fr);
        } else if (lanCode.contains(context.getString(R.string.translate_text_russian_simple))) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_ru);
        } else if (lanCode.contains(context.getString(R.string.translate_text_th_simple))) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_th);
        } else if (lanCode.contains(context.getString(R.string.translate_text_id_simple))) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_id);
        } else if (lanCode.contains(context.getString(R.string.translate_text_hi_simple))) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_hi);
        } else if (context.getString(R.string.translate_text_vi).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_vi);
        } else if (context.getString(R.string.translate_text_de).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_de);
        } else if (context.getString(R.string.translate_text_ar).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_ar);
        }  else if (context.getString(R.string.translate_text_it).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_it);
        } else if (context.getString(R.string.translate_text_pt).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_pt);
        } else if (context.getString(R.string.translate_text_yue).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_yue);
        } else if (context.getString(R.string.translate_text_zh_CHT).equals(lanCode)) {
            topTipsStr = context.getResources().getString(R.string.conv_long_top_tips_zh_cht);
        }
        // Log lines from this method use the getConfigBottomButtonText text, so search by that
        // text together with "topTipsStr" to tell them apart.
        LogUtil2.logDebug(TAG, "getConfigBottomButtonText from: " + lanCode + " topTipsStr: " + topTipsStr);
        return topTipsStr;
    }

    // 获取录音弹窗上框的取消提示语
    public static String getDefaultRecordPopupTopCancelTipsText(Context context, String lanCode) {
        // A null context returns null. Past this check, the matching follows
        // getDefaultRecordPopupTopTipsText branch for branch.
        if (context == null) {
            LogUtil2.logDebug(TAG, "getDefaultRecordPopupTopCancelTipsText context is null");
            return null;
        }
        String topCancelTipsStr = null;
        // The branches mirror getDefaultRecordPopupTopTipsText one for one, choosing the _cancel_
        // variant of each string. A language added to one method needs the same branch in the
        // other, or the popup would show a tip but a null cancel tip.
        if (context.getString(R.string.translate_text_zh_CHS).equals(lanCode) ||
                context.getString(R.string.full_name_zh_CHS).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_zh_chs);
        } else if (context.getString(R.string.translate_text_en).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_en);
        } else if (context.getString(R.string.translate_text_ja).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_ja);
        } else if (context.getString(R.string.translate_text_ko).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_ko);
        } else if (context.getString(R.string.translate_text_fr).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_fr);
        } else if (context.getString(R.string.translate_text_es).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_es);
        } else if (context.getString(R.string.translate_text_ru).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_ru);
        } else if (context.getString(R.string.translate_text_th).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_th);
        } else if (context.getString(R.string.translate_text_id).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_id);
        } else if (context.getString(R.string.translate_text_hi).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_hi);
        } else if (lanCode.contains(context.getString(R.string.translate_text_english_simple))) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_en);
        } else if (lanCode.contains(context.getString(R.string.translate_text_japan_simple))) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_ja);
        } else if (lanCode.contains(context.getString(R.string.translate_text_korea_simple))) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_ko);
        } else if (lanCode.contains(context.getString(R.string.translate_text_franch_simple))) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_fr);
        } else if (lanCode.contains(context.getString(R.string.translate_text_russian_simple))) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_ru);
        } else if (lanCode.contains(context.getString(R.string.translate_text_th_simple))) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_th);
        } else if (lanCode.contains(context.getString(R.string.translate_text_id_simple))) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_id);
        } else if (lanCode.contains(context.getString(R.string.translate_text_hi_simple))) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_hi);
        } else if (context.getString(R.string.translate_text_vi).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_vi);
        } else if (context.getString(R.string.translate_text_de).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_de);
        } else if (context.getString(R.string.translate_text_ar).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_ar);
        }  else if (context.getString(R.string.translate_text_it).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_it);
        } else if (context.getString(R.string.translate_text_pt).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_pt);
        } else if (context.getString(R.string.translate_text_yue).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_yue);
        } else if (context.getString(R.string.translate_text_zh_CHT).equals(lanCode)) {
            topCancelTipsStr = context.getResources().getString(R.string.conv_long_top_tips_cancel_zh_cht);
        }


        // The input and the chosen cancel tip are logged together, including a null result, so
        // unmatched labels can be traced.
        LogUtil2.logDebug(TAG, "getDefaultRecordPopupTopCancelTipsText from: " + lanCode + " topCancelTipsStr: " + topCancelTipsStr);
        return topCancelTipsStr;
    }
}
