/*
 * Converts between the translator's displayed language names, read from string resources, and
 * short language codes, in both directions. getLanguageCode matches a label against resource
 * strings in a fixed order and returns a code. getLanguageText maps a code back to its resource
 * label. Both return null without a Context and fall back to Simplified Chinese ("zh-CHS" or its
 * label) on empty input. When nothing matches they hand back the input unchanged, so a caller can
 * receive a label where it expects a code, or the reverse.
 */
package app.language;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.system.translators.R;

import app.translator.util.LogUtils2;

/**
 * Declared abstract and holding only static methods, so it is used through the class name and
 * never through an instance.
 */
public abstract class LanguageUtils2 {
    /**
     * Returns the code for a display label. Each branch loads a resource string and compares it
     * with the input, so the result depends on the current locale's resources and on the order of
     * the checks.
     */
    public static String getLanguageCode(Context context, String from) {
        if (context == null) {
            LogUtils2.debug("LanguageUtils", "convertLanguage context is null");
            return null;
        } else if (TextUtils.isEmpty(from)) {
            LogUtils2.errorMessage("LanguageUtils", "in convertLanguage from is null");
            return "zh-CHS";
        } else if (context.getString(R.string.translate_text_auto).equals(from)) {
            return "auto";
        } else {
            // Simplified Chinese accepts two labels, the short one and the full name; every other
            // language in this first block needs an exact match with its single label.
            if (context.getString(R.string.translate_text_zh_CHS).equals(from) || context.getString(R.string.full_name_zh_CHS).equals(from)) {
                return "zh-CHS";
            }
            if (context.getString(R.string.translate_text_en).equals(from)) {
                return "en";
            }
            if (context.getString(R.string.translate_text_ja).equals(from)) {
                return "ja";
            }
            if (context.getString(R.string.translate_text_ko).equals(from)) {
                return "ko";
            }
            if (context.getString(R.string.translate_text_fr).equals(from)) {
                return "fr";
            }
            if (context.getString(R.string.translate_text_es).equals(from)) {
                return "es";
            }
            if (context.getString(R.string.translate_text_ru).equals(from)) {
                return "ru";
            }
            if (context.getString(R.string.translate_text_th).equals(from)) {
                return "th";
            }
            if (context.getString(R.string.translate_text_id).equals(from)) {
                return "id";
            }
            if (context.getString(R.string.translate_text_hi).equals(from)) {
                return "hi";
            }
            // From here on the test is containment, not equality: an input that holds one of these
            // shorter resource strings anywhere resolves to that code. These checks run before the
            // exact matches below, so a label that contains one of them and also equals a later
            // label resolves here. The first containing check wins, English before Japanese and so
            // on, and there is no such check for Spanish.
            if (from.contains(context.getString(R.string.translate_text_english_simple))) {
                return "en";
            }
            if (from.contains(context.getString(R.string.translate_text_japan_simple))) {
                return "ja";
            }
            if (from.contains(context.getString(R.string.translate_text_korea_simple))) {
                return "ko";
            }
            if (from.contains(context.getString(R.string.translate_text_franch_simple))) {
                return "fr";
            }
            if (from.contains(context.getString(R.string.translate_text_russian_simple))) {
                return "ru";
            }
            if (from.contains(context.getString(R.string.translate_text_th_simple))) {
                return "th";
            }
            if (from.contains(context.getString(R.string.translate_text_id_simple))) {
                return "id";
            }
            if (from.contains(context.getString(R.string.translate_text_hi_simple))) {
                return "hi";
            }
            // Exact matches for the remaining languages, ending with "zh-CHT".
            if (context.getString(R.string.translate_text_vi).equals(from)) {
                return "vi";
            }
            if (context.getString(R.string.translate_text_de).equals(from)) {
                return "de";
            }
            if (context.getString(R.string.translate_text_ar).equals(from)) {
                return "ar";
            }
            if (context.getString(R.string.translate_text_it).equals(from)) {
                return "it";
            }
            if (context.getString(R.string.translate_text_pt).equals(from)) {
                return "pt";
            }
            if (context.getString(R.string.translate_text_yue).equals(from)) {
                return "yue";
            }
            if (context.getString(R.string.translate_text_my).equals(from)) {
                return "my";
            }
            if (context.getString(R.string.translate_text_mn).equals(from)) {
                return "mn";
            }
            if (context.getString(R.string.translate_text_lo).equals(from)) {
                return "lo";
            }
            if (context.getString(R.string.translate_text_ur).equals(from)) {
                return "ur";
            }
            if (context.getString(R.string.translate_text_km).equals(from)) {
                return "km";
            }
            if (context.getString(R.string.translate_text_zh_CHT).equals(from)) {
                return "zh-CHT";
            }
            // No resource matched, so the label itself comes back in place of a code.
            return from;
        }
    }

    /**
     * Reverse of getLanguageCode: an if-else chain picks the resource label for a code, and "zh"
     * and "cn" are accepted as aliases of "zh-CHS". Passing the result back to getLanguageCode
     * therefore turns those aliases into "zh-CHS", as long as the labels differ from one another.
     */
    public static String getLanguageText(Context context, String lanCode) {
        if (context == null) {
            LogUtils2.debug("LanguageUtils", "getLanguageTextFromCode context is null");
            return null;
        } else if (TextUtils.isEmpty(lanCode)) {
            LogUtils2.errorMessage("LanguageUtils", "getLanguageTextFromCode lanCode is null");
            return context.getString(R.string.translate_text_zh_CHS);
        } else {
            LogUtils2.debug("LanguageUtils", "getLanguageTextFromCode lanCode is " + lanCode);
            String convertLanguage = null;
            if ("auto".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_auto);
            } else if ("zh-CHS".equals(lanCode) || "zh".equals(lanCode) || "cn".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_zh_CHS);
            } else if ("en".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_en);
            } else if ("ja".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_ja);
            } else if ("ko".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_ko);
            } else if ("fr".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_fr);
            } else if ("es".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_es);
            } else if ("ru".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_ru);
            } else if ("th".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_th);
            } else if ("id".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_id);
            } else if ("hi".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_hi);
            } else if ("vi".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_vi);
            } else if ("de".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_de);
            } else if ("ar".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_ar);
            } else if ("it".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_it);
            } else if ("pt".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_pt);
            } else if ("yue".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_yue);
            } else if ("my".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_my);
            } else if ("mn".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_mn);
            } else if ("lo".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_lo);
            } else if ("ur".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_ur);
            } else if ("km".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_km);
            } else if ("zh-CHT".equals(lanCode)) {
                convertLanguage = context.getString(R.string.translate_text_zh_CHT);
            }
            // Covers two cases: an unknown code, where no branch assigned a label, and a resource
            // that is empty. Either way the code itself is returned, so "xx" comes back as "xx".
            if (TextUtils.isEmpty(convertLanguage)) {
                return lanCode;
            }
            return convertLanguage;
        }
    }
}
