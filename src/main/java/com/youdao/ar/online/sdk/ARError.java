/*
 * Exception carrying an integer error code and an optional message, plus a static table from code
 * to a Chinese description. Code 0 maps to success, and any code missing from the table falls back
 * to the ERROR_EXCEPTION text.
 */
package com.youdao.ar.online.sdk;

import java.util.HashMap;
import java.util.Map;

public class ARError extends Exception {

    public static final int ERROR_EXCEPTION = -100;
    public static final int NO_NETWORK = -101;
    public static final int HTTP_NETWORK_TIME_OUT = -102;
    public static final int AR_SERVER_ERROR = -103;

    private static final Map<Integer, String> ERROR_MESSAGE = new HashMap() {{
        put(ERROR_EXCEPTION, "内部异常");
        put(NO_NETWORK, "网络连接失败");
        put(HTTP_NETWORK_TIME_OUT, "网络连接超时");
        put(AR_SERVER_ERROR, "服务端异常");
    }};

    int errorCode;

    String message;

    public ARError(int errorCode) {
        this.errorCode = errorCode;
    }

    public static final String getErrorCodeMessage(int errorCode) {
        if (errorCode == 0) {
            return "成功";
        } else {
            // Example: getErrorCodeMessage(-999) finds no entry, so the code becomes -100 and that
            // entry's text is returned, never null.
            if (!ERROR_MESSAGE.containsKey(errorCode)) {
                errorCode = ERROR_EXCEPTION;
            }
            return ERROR_MESSAGE.get(errorCode);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public ARError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
