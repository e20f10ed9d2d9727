/*
 * Unchecked exception for a server's error answer, carrying an SDK error code and a message,
 * either of which can be replaced later.
 */
package com.vivo.aisdk.exception;

/**
 * An error answer of a server (HTTP status, service code, unreadable body), with the SDK's error code.
 */
public class ServerErrorException extends RuntimeException {
    private int mCode;
    private String mMessage;

    public ServerErrorException(int code, String message) {
        super(message);
        mCode = code;
        mMessage = message;
    }

    public ServerErrorException(String message) {
        // 71100 is the code used when only a message is given, and also by the no-argument form,
        // which has a null message.
        this(71100, message);
    }

    public ServerErrorException() {
        this(null);
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        // Same text form as the other SDK exceptions, e.g. "ServerErrorException{code=71100,
        // message=null}".
        return getClass().getSimpleName() + "{code=" + mCode + ", message=" + mMessage + "}";
    }
}
