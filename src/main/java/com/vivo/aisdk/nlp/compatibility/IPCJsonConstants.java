/*
 * String constants for the NLP IPC JSON exchange, added to those inherited from the shared
 * compatibility constants class: Type holds operation names, NLPProperty holds JSON field keys,
 * and getTargetClass builds a versioned class name.
 */
package com.vivo.aisdk.nlp.compatibility;

public class IPCJsonConstants extends com.vivo.aisdk.compatibility.IPCJsonConstants {
    public static final String CLASS_NAME = "com.vivo.aisdk.nlp.compatibility.JSonV";

    /**
     * Appends clsVer to CLASS_NAME with no separator, so "2" gives a name ending in JSonV2; a null
     * clsVer yields the suffix "null" by Java string concatenation.
     */
    public static String getTargetClass(String clsVer) {
        return CLASS_NAME + clsVer;
    }

    public static class Type {
        public static final String NLP_PARSE_EMAIL = "parseEmail";
        public static final String NLP_GET_ALGORITHM_INFO = "getAlgorithmInfo";
        public static final String TYPE_TEXT_ANALYSIS = "textAnalysis";
        public static final String TYPE_ANALYSIS_CONTANTS = "analysisContants";
        public static final String TYPE_SEGMENT = "sgement";
        public static final String NLP_PARSE_SMS_SCENE = "parseSmsScene";
        public static final String NLP_PARSE_SEARCH = "parseSearch";
        public static final String NLP_PARSE_SMS = "parseSms";
        public static final String NOTIFICATION_CLASSIFY = "notificationClassify";
        public static final String NLP_QUERY_MATCH = "queryMatch";
    }

    public static class NLPProperty {
        public static final String TEXT = "text";
        public static final String TAG = "tag";
        public static final String PARTICIPLES = "participles";
        public static final String CAN_SEGEMENT = "canSegment";
        public static final String DIVIDE = "divide";
        public static final String SEGMENTS = "segments";
        public static final String CLASSIFY = "classifies";
    }

}
