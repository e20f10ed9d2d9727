package com.vivo.aisdk.exception;

/**
 * The SDK is called in a way it does not allow (wrong thread, missing arguments).
 */
public class IllegalUseException extends RuntimeException {
    public IllegalUseException(String message) {
        super(message);
    }
}
