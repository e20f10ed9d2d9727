/*
 * Holds shared constants: API type ids inside the range NMT_BASE (14000) to NMT_END (14999), the
 * two request type names, and result codes, where 0 is success and the errors run from 110001 to
 * 110009.
 */
package com.vivo.aisdk.nmt.local.utils;

public class NMTLocalConstants {

    /**
     * Each API type is NMT_BASE plus an offset: synchronous requests are 14001 and asynchronous
     * ones 14002.
     */
    public static class ApiType {
        public static final int NMT_BASE                = 14000;
        public static final int TYPE_NMT_LOCAL_SYN_API  = NMT_BASE + 1;
        public static final int TYPE_NMT_LOCAL_ASYNC_API  = NMT_BASE + 2;
        public static final int NMT_END = 14999;
    }

    public static class Type {
        public static final String TYPE_TRANSLATE = "translate";
        public static final String TYPE_LANG_DETECT = "langDetect";
    }

    /**
     * In NmtIpcConnection, SUCCESS is set only when an asynchronous request was sent; the error
     * codes it sets are UNKNOWN_ERROR, PARAMS_ILLEGAL, REMOTE_DISCONNECT and RESPONSE_NULL.
     */
    public static class ResultCode {
        public static final int  SUCCESS  = 0;
        public static final int  ERROR_NMT_UNKNOWN_ERROR = 110001;          //未知错误
        public static final int  ERROR_NMT_PARAMS_ILLEGAL = 110002;         //参数错误
        public static final int  ERROR_NMT_SERVICE_NOT_EXIST = 110003;      //服务不存在
        public static final int  ERROR_NMT_REMOTE_DISCONNECT = 110004;      //服务端断开连接
        public static final int  ERROR_NMT_NOT_SUPPORT = 110005;            //不支持
        public static final int  ERROR_NMT_TIMEOUT = 110006;                //超时
        public static final int  ERROR_NMT_RESPONSE_NULL = 110007;          //服务端返回的包体为空
        public static final int  ERROR_NMT_VERIFY_FAILED = 110008;          //校验失败
        public static final int  ERROR_NMT_SERVER_ERROR = 110009;          //NMT服务端报错
    }
}
