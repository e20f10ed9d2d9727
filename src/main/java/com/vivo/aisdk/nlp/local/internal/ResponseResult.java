/*
 * A mutable value for one on-device NLP answer. LocalNlpFrame fills it through the four-argument
 * constructor, and the setters let it be filled field by field instead.
 */
package com.vivo.aisdk.nlp.local.internal;

/**
 * The response of an on-device NLP request: code (0 success), api, message and the result JSON.
 */
public class ResponseResult {
    private int code;
    private int api;
    private String msg;
    /**
     * The result JSON text, which is null in every error answer that LocalNlpFrame builds.
     */
    private String data;

    public ResponseResult() {
    }

    public ResponseResult(int code, int api, String msg, String data) {
        this.code = code;
        this.api = api;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getApi() {
        return api;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data in full, so the logged string grows with the size of the answer.
        return "ResponseResult{code=" + code + ", api=" + api + ", msg='" + msg + "', data=" + data + "}";
    }
}
