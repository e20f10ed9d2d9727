package com.vivo.aisdk.nlp.model;

import android.os.Bundle;

import com.vivo.aisdk.nlp.bean.v2.ResultBundleHelper;

/**
 * The answer of a blocking NLP call: code 200 with the result JSON, or an error code and message.
 * A service answer carries its own "code" (0 is success) and "msg".
 */
public class ApiResult {
    private final int code;
    private final String message;
    private final String result;

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
        this.result = null;
    }

    public ApiResult(Bundle bundle) {
        int remote = bundle.getInt("code", -1);
        this.code = remote == 0 ? 200 : 70008;
        this.message = remote == 0 ? "success" : "remote service error code = " + remote + ", msg = " + bundle.getString("msg");
        this.result = remote == 0 ? ResultBundleHelper.bundleToJson(bundle) : null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", message=" + message + ", result=" + result + "}";
    }
}
