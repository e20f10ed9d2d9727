/*
 * Unchecked exception that holds an SDK error code and message for a request that could not start
 * yet; whoever catches it can reset either one.
 */
package com.vivo.aisdk.exception;

/**
 * A request that cannot run yet (service not bound, engine busy), with the SDK's error code.
 */
public class PendingException extends RuntimeException {
    private int mCode;
    private String mMessage;

    public PendingException(int code, String message) {
        super(message);
        mCode = code;
        mMessage = message;
    }

    public PendingException(String message) {
        // Uses code 11002 when only a message is given; the no-argument form also has a null
        // message.
        this(11002, message);
    }

    public PendingException() {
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
        // Returns the field, so after setMessage the result differs from the message the
        // superclass was built with.
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + mCode + ", message=" + mMessage + "}";
    }
}
