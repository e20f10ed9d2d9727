/*
 * Converts between the integer language-pair and API codes of the NMT layer and their string
 * names, checks whether a pair index suits a request type, and resolves the service base URL from
 * NmtConfigHolder, built-in defaults and system properties. getLangPairName and getLangPairId are
 * inverses over indices 0 to 13, and getCloudLangPairName extends the same numbering with
 * auto-detected source pairs.
 */
package com.vivo.aisdk.nmt.config;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.support.SystemPropertiesUtils;

public class NmtLangCodes {

    private NmtLangCodes(){}

    /**
     * Request type 1 accepts every pair index 0 to 13 that getLangPairName names; type 2 accepts
     * only 0 to 5, the English, Japanese and Korean pairs; any other type returns false whatever
     * the index.
     */
    public static boolean isValidLangIndex(int index, int requestType) {
        boolean result = false;
        switch (requestType) {
            case 1:
                if (index >= 0 && index <= 13) {
                    result = true;
                }
                break;
            case 2:
                if (index >= 0 && index <= 5) {
                    result = true;
                }
                break;
            default:
        }
        return result;
    }

    /**
     * Each even index translates into Chinese and the next odd index is its reverse, e.g. 6 is
     * fr2zh and 7 is zh2fr; indices outside 0 to 13 give "unknown".
     */
    public static String getLangPairName(int index) {
        String name = "unknown";
        switch (index) {
            case 0:
                name = "en2zh";
                break;
            case 1:
                name = "zh2en";
                break;
            case 2:
                name = "ja2zh";
                break;
            case 3:
                name = "zh2ja";
                break;
            case 4:
                name = "ko2zh";
                break;
            case 5:
                name = "zh2ko";
                break;
            case 6:
                name = "fr2zh";
                break;
            case 7:
                name = "zh2fr";
                break;
            case 8:
                name = "ru2zh";
                break;
            case 9:
                name = "zh2ru";
                break;
            case 10:
                name = "es2zh";
                break;
            case 11:
                name = "zh2es";
                break;
            case 12:
                name = "de2zh";
                break;
            case 13:
                name = "zh2de";
                break;
            default:
        }
        return name;
    }

    /**
     * Uses the same 0 to 13 numbering as getLangPairName with zh-CHS in place of zh, e.g. 3 gives
     * zh-CHS2ja; 14 to 20 are auto-detected sources to a fixed target, and any other index gives
     * "unknown".
     */
    public static String getCloudLangPairName(int index) {
        String name = "unknown";
        switch (index) {
            case 0:
                name = "en2zh-CHS";
                break;
            case 1:
                name = "zh-CHS2en";
                break;
            case 2:
                name = "ja2zh-CHS";
                break;
            case 3:
                name = "zh-CHS2ja";
                break;
            case 4:
                name = "ko2zh-CHS";
                break;
            case 5:
                name = "zh-CHS2ko";
                break;
            case 6:
                name = "fr2zh-CHS";
                break;
            case 7:
                name = "zh-CHS2fr";
                break;
            case 8:
                name = "ru2zh-CHS";
                break;
            case 9:
                name = "zh-CHS2ru";
                break;
            case 10:
                name = "es2zh-CHS";
                break;
            case 11:
                name = "zh-CHS2es";
                break;
            case 12:
                name = "de2zh-CHS";
                break;
            case 13:
                name = "zh-CHS2de";
                break;
            case 14:
                name = "auto2zh-CHS";
                break;
            case 15:
                name = "auto2en";
                break;
            case 16:
                name = "auto2ja";
                break;
            case 17:
                name = "auto2ko";
                break;
            case 18:
                name = "auto2fr";
                break;
            case 19:
                name = "auto2es";
                break;
            case 20:
                name = "auto2ru";
                break;
            default:
        }
        return name;
    }

    /**
     * 通过整型值获取接口名
     *
     * @param api 接口整型id
     * @return 接口命令字符串
     */
    public static String getApiName(int api) {
        // An unrecognised API id gives "unknown" instead of throwing.
        String name = "unknown";
        switch (api) {
            case NmtConstant.ApiType.TYPE_NMT_TRANSLATE:
                name = "translate";
                break;
            case NmtConstant.ApiType.TYPE_NMT_TRANSLATE_IMG:
                name = "translateImg";
                break;
            case NmtConstant.ApiType.TYPE_NMT_SUGGEST:
                name = "suggest";
                break;
            case NmtConstant.ApiType.TYPE_NMT_LANG_DETECT:
                name = "langDetect";
                break;
            default:
        }
        return name;
    }

    /**
     * With the flag set, the URL comes from the cloudVerity debug property, with the configured
     * baseUrl or a built-in address as its fallback; otherwise the result equals getBaseUrl. A
     * null Boolean throws NullPointerException on unboxing.
     */
    public static String getBaseUrlForDebug(Boolean keyDebugVerity) {
        if (keyDebugVerity) {
            String defaultUrl = NmtConfigHolder.getInstance().baseUrl;
            if (TextUtils.isEmpty(defaultUrl)) {
                defaultUrl = "https://translate.example";
            }
            return SystemPropertiesUtils.getSystemProperty("persist.aisdk.nmt.cloudVerity.debugUrl",
                    defaultUrl);
        } else {
            return getBaseUrl();
        }
    }

    /**
     * The system property lookup gets the configured baseUrl as its fallback value, or the
     * built-in address when that baseUrl is empty.
     */
    public static String getBaseUrl() {
        String defaultUrl = NmtConfigHolder.getInstance().baseUrl;
        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = "https://nmt.example";
        }
        return SystemPropertiesUtils.getSystemProperty("persist.aisdk.nmt.debugUrl", defaultUrl);
    }

    /**
     * Inverse of getLangPairName for its 14 names, e.g. "zh2ja" gives 3 and getLangPairName(3)
     * gives "zh2ja" back; cloud names such as "zh-CHS2ja" are not matched.
     */
    public static int getLangPairId(String language) {
        switch (language) {
            case "en2zh":
                return 0;
            case "zh2en":
                return 1;
            case "zh2ja":
                return 3;
            case "ja2zh":
                return 2;
            case "ko2zh":
                return 4;
            case "zh2ko":
                return 5;
            case "fr2zh":
                return 6;
            case "zh2fr":
                return 7;
            case "zh2ru":
                return 9;
            case "ru2zh":
                return 8;
            case "zh2es":
                return 11;
            case "es2zh":
                return 10;
            case "zh2de":
                return 13;
            case "de2zh":
                return 12;
            default:
                // Unknown names give -1, which isValidLangIndex rejects for every request type; a
                // null name throws NullPointerException from the string switch.
                return -1;
        }
    }
}
