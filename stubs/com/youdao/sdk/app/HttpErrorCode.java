// Stands in for com.youdao.sdk.app.HttpErrorCode of the third-party translate SDK (not served by any
// registry): why an HTTP request of the SDK failed.
package com.youdao.sdk.app;

public enum HttpErrorCode {
    NO_NETWORK(-1),
    CONNECT_FAILED(-2),
    TIMEOUT(-3),
    HTTP_STATUS_ERROR(-4);

    private final int code;

    HttpErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
