/*
 * Unchecked exception that carries an integer code and a message, and prints both in toString.
 */
package com.vivo.aisdk.nmt.speech.core.internal.exception;

/**
 * 讯飞sdk异常
 */
public class IflySdkException extends RuntimeException {

    private static final String TAG = "IflySdkException";

    private static final long serialVersionUID = -2110265299111637542L;

    private final String mMsg;
    private final int mCode;

    /**
     * The message is kept only in mMsg and is not passed to RuntimeException, so getMessage()
     * returns null. Read the message with getMsg() instead.
     */
    public IflySdkException(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        return "IflySdkException{" +
                "mMsg='" + mMsg + '\'' +
                ", mCode=" + mCode +
                '}';
    }
}
