/*
 * Unchecked exception with an integer code and a message. Unlike the other exception classes here,
 * both can be changed after construction through setters.
 */
package com.vivo.aisdk.nmt.speech.core.internal.exception;

public class SpeechException extends RuntimeException {

    private static final String TAG = "SpeechException";

    private static final long serialVersionUID = 7610866477265339037L;

    protected String mMsg;
    protected int mCode;

    /**
     * The code and message live in protected fields rather than in RuntimeException. As a result
     * getMessage() is null, and subclasses can read or write mCode and mMsg directly.
     */
    public SpeechException(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    @Override
    public String toString() {
        return "SpeechException{" +
                "mMsg='" + mMsg + '\'' +
                ", mCode=" + mCode +
                '}';
    }
}
