/*
 * Unchecked exception that holds an error code and message returned by the remote server, and
 * prints both in toString.
 */
package com.vivo.aisdk.nmt.speech.core.internal.exception;

/**
 * 远程服务端返回的错误码以及关联的错误信息
 */
public class ServerRemoteException extends RuntimeException {

    private static final String TAG = "ServerRemoteException";

    private static final long serialVersionUID = -5127547653471032730L;

    private final String mMsg;
    private final int mCode;

    /**
     * The message is not handed to RuntimeException, so getMessage() gives null. Read the code and
     * text through getCode() and getMsg().
     */
    public ServerRemoteException(int code, String msg) {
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
        return "ServerRemoteException{" +
                "mMsg='" + mMsg + '\'' +
                ", mCode=" + mCode +
                '}';
    }
}
