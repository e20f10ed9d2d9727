/*
 * Serializable bean that carries a response's integer code and message text, each read and written
 * through a plain getter and setter pair.
 */
package com.vivo.translator.model.bean;

import java.io.Serializable;

public class BaseNlpRespond implements Serializable {
    private int code;
    private NlpData data;
    private String msg;

    /**
     * Nested payload type with no members; being static, it can be created without an enclosing
     * response.
     */
    public static class NlpData {

    }

    public int getCode() {
        return this.code;
    }

    public NlpData getData() {
        return null;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(NlpData data) {
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
