/*
 * Holds SDK-wide constants in nested groups: the version pair taken from BuildConfig, two OCR type
 * strings, IPC codes from 8100 to 8200, and error codes from 90001 upward. The OCR strings are the
 * same values as VisionConstants.Type.TYPE_OCR_DETECT and TYPE_OCR_RECTIFY. The 9xxxx error codes
 * do not overlap the 100001–100011 codes in VisionConstants.ResultCode.
 */
package com.vivo.aisdk.cv.local;

public class CvConstants {

    public static final int VERSION_CODE = BuildConfig.VERSION_CODE;
    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;

    /**
     * These strings duplicate VisionConstants.Type values, and editing one set does not update the
     * other.
     */
    public static class OcrType{
        public static final String OCR_DETECT  = "offlineOcrDetect";
        public static final String OCR_RECTIFY = "offlineOcrRectify";
    }

    public static class IpcCode {
        /**
         * CODE_8100
         */
        public static final int CODE_8100 = 8100;

        /**
         * CODE_8101
         */
        public static final int CODE_8101 = 8101;

        /**
         * CODE_8102
         */
        public static final int CODE_8102 = 8102;

        /**
         * CODE_8103
         */
        public static final int CODE_8103 = 8103;

        /**
         * CODE_8200
         */
        public static final int CODE_8200 = 8200;
    }

    /**
     * Success is 0 and the errors run from 90001, so a caller can tell these codes from
     * VisionConstants.ResultCode values (100001 and up) by range alone.
     */
    public static class ErrorCode {
        /**
         * 0, 请求正常。
         */
        public static final int SUCCESS = 0;
        /**
         * 90001, 参数范围问题。
         */
        public static final int ERROR_CODE_90001 = 90001;
        /**
         * 90002, 无数据返回。
         */
        public static final int ERROR_CODE_90002 = 90002;
        /**
         * 90003, 数据解析异常。
         */
        public static final int ERROR_CODE_90003 = 90003;
        /**
         * 90011, RPC服务异常
         */
        public static final int ERROR_CODE_90011 = 90011;
        /**
         * 90012, ProtoBuffer序列化异常
         */
        public static final int ERROR_CODE_90012 = 90012;
        /**
         * 90013, ProtoBuffer反序列化异常
         */
        public static final int ERROR_CODE_90013 = 90013;
        /**
         * 90014, 服务端参数异常
         */
        public static final int ERROR_CODE_90014 = 90014;
        /**
         * 90015, 鉴权AK/SK错误
         */
        public static final int ERROR_CODE_90015 = 90015;
        /**
         * 90016, 调用者未填写appId
         */
        public static final int ERROR_CODE_90016 = 90016;
        /**
         * 90017, 云侧没有开通对应服务
         */
        public static final int ERROR_CODE_90017 = 90017;
        /**
         * 90018, bitmap不合法
         */
        public static final int ERROR_CODE_90018 = 90018;
        /**
         * 90019, 图片转换base64错误
         */
        public static final int ERROR_CODE_90019 = 90019;
    }
}
