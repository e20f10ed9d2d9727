/*
 * Constants for the translation module: HTTP paths and property keys, language-pair mode codes,
 * parameter keys, result codes and API type ids. They are grouped in nested classes, so callers
 * write NmtConstant.ResultCode.SUCCESS and the like.
 */
package com.vivo.aisdk.nmt;

public final class NmtConstant {

    /**
     * Parameter key that NmtRequestProcessor reads: only the exact value "true" turns on its appId
     * and appKey checks, and the V3 methods in NmtFrame set it.
     */
    public static final String KEY_IS_CLOUD_VERIFY = "_AISDK_INNER_isCloudVerify";

    /**
     * HttpConstant is an inner class, not static, but its fields are compile-time constants, so
     * they are read through the class name with no enclosing instance; each path starts with a
     * slash.
     */
    public class HttpConstant {
        public static final String NMT_BASE = "https://trans-api.example";
        public static final String NMT_TRANSLATE = "/translation/query";
        public static final String NMT_SUGGEST = "/fy/suggest";
        public static final String NMT_LANG_DETECT = "/fy/detector";
        public static final String NMT_QUERY_LANGUAGE = "/translation/lang/list";
        public static final String NMT_TRANSLATE_IMG = "/fy/v2/img";

        public static final String NMT_BASE_VERITY = "https://translate-verify.example";
    }

    /**
     * Android system property names; the "persist." prefix marks properties the platform keeps
     * across reboots.
     */
    public static class SystemPropertyKey {
        public static final String NMT_DEBUG = "persist.aisdk.nmt.debugUrl";
        public static final String NMT_VERITY_DEBUG = "persist.aisdk.nmt.cloudVerity.debugUrl";
    }

    /**
     * Codes 0 to 5 here equal the TranslateContract codes for the same language pairs.
     */
    public static class OfflineTranslateContract {
        public static final int ENGLISH_2_CHINESE = 0;

        public static final int CHINESE_2_ENGLISH = 1;

        public static final int JAPANESE_2_CHINESE = 2;

        public static final int CHINESE_2_JAPANESE = 3;

        public static final int KOREAN_2_CHINESE = 4;

        public static final int CHINESE_2_KOREAN = 5;


    }

    /**
     * Codes 0 to 13 come in pairs, even for foreign to Chinese and odd for the reverse, so
     * ENGLISH_2_CHINESE 0 is matched by CHINESE_2_ENGLISH 1.
     */
    public static class TranslateContract {
        public static final int ENGLISH_2_CHINESE = 0;           //英->中

        public static final int CHINESE_2_ENGLISH = 1;           //中->英

        public static final int JAPANESE_2_CHINESE = 2;          //日->中

        public static final int CHINESE_2_JAPANESE = 3;          //中->日

        public static final int KOREAN_2_CHINESE = 4;            //韩->中

        public static final int CHINESE_2_KOREAN = 5;            //中->韩

        public static final int FRENCH_2_CHINESE = 6;            //法->中

        public static final int CHINESE_2_FRENCH = 7;            //中->法

        public static final int RUSSIAN_2_CHINESE = 8;           //俄->中

        public static final int CHINESE_2_RUSSIAN = 9;           //中->俄

        public static final int SPANISH_2_CHINESE = 10;          //西->中

        public static final int CHINESE_2_SPANISH = 11;          //中->西

        public static final int GERMAN_2_CHINESE = 12;           //德->中

        public static final int CHINESE_2_GERMAN = 13;           //中->德

        /**
         * From 14 on, the source language is detected; the targets run Chinese, English, Japanese,
         * Korean, French, Spanish, Russian, not the pair order above.
         */
        public static final int AUTO_2_CHINESE = 14;             //自动->中

        public static final int AUTO_2_ENGLISH = 15;             //自动->英

        public static final int AUTO_2_JAPANESE = 16;            //自动->日

        public static final int AUTO_2_KOREAN = 17;              //自动->韩

        public static final int AUTO_2_FRENCH = 18;              //自动->法

        public static final int AUTO_2_SPANISH = 19;             //自动->西

        public static final int AUTO_2_RUSSIAN = 20;             //自动->俄
    }

    /**
     * Keys for the params map; KEY_INNER_RECYCLE_IMAGE shares the _AISDK_INNER_ prefix with
     * KEY_IS_CLOUD_VERIFY.
     */
    public static class PARAMS {
        public static final String KEY_INNER_RECYCLE_IMAGE = "_AISDK_INNER_recycleImage";
        public static final String KEY_TRANS_BASE_URL = "trans_base_url";
    }

    public static class ResultCode {
        public static final int ERROR_NMT_PARAMS_ILLEGAL = 71001;
        public static final int ERROR_NMT_NOT_SUPPORT = 71004;
        public static final int ERROR_NMT_TIMEOUT = 71005;
        public static final int ERROR_NMT_HTTP_SERVICE_ERROR = 71100;
        public static final int ERROR_NMT_RESPONSE_NULL = 71102;

        public static final int SUCCESS = 0;
    }

    public static class ApiType {
        public static final int NMT_BASE = 2100;

        /**
         * Ids are offsets from NMT_BASE: translate is 2101, image translate 2105, suggest 2106 and
         * language detect 2107, while 2102 to 2104 are the deprecated ones.
         */
        public static final int TYPE_NMT_TRANSLATE = NMT_BASE + 1;
        @Deprecated
        public static final int TYPE_NMT_QUERY_AVAILABLE_LANGUAGE = NMT_BASE + 2;
        @Deprecated
        public static final int TYPE_NMT_SWITCH_TYPE = NMT_BASE + 3;
        @Deprecated
        public static final int TYPE_NMT_RELEASE_MODEL = NMT_BASE + 4;
        public static final int TYPE_NMT_TRANSLATE_IMG = NMT_BASE + 5;
        public static final int TYPE_NMT_SUGGEST = NMT_BASE + 6;
        public static final int TYPE_NMT_LANG_DETECT = NMT_BASE + 7;
    }
}
