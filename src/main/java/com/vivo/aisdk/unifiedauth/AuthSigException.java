package com.vivo.aisdk.unifiedauth;

/**
 * A request could not be signed (missing app id/key, encoding or MAC failure).
 */
public class AuthSigException extends Exception {
    public AuthSigException(String message) {
        super(message);
    }

    public AuthSigException(Throwable cause) {
        super(cause);
    }
}
