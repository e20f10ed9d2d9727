/*
 * Unchecked exception that carries an SDK error code next to its message; both can be changed
 * after it is thrown.
 */
package com.vivo.aisdk.exception;

/**
 * An error inside the SDK (bad state, failed IPC), with the SDK's error code.
 */
public class AISdkInnerException extends RuntimeException {
    private int mCode;
    /**
     * Kept apart from the superclass message so that setMessage changes what getMessage returns.
     */
    private String mMessage;

    public AISdkInnerException(int code, String message) {
        super(message);
        mCode = code;
        mMessage = message;
    }

    public AISdkInnerException(String message) {
        // Without a code, the generic inner-error code 11000 is used; the no-argument form also
        // has a null message.
        this(11000, message);
    }

    public AISdkInnerException() {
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
        return getClass().getSimpleName() + "{code=" + mCode + ", message=" + mMessage + "}";
    }
}
