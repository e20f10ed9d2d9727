/*
 * Checked exception the signing helpers throw for empty required input or a failed URL encoding or
 * MAC setup.
 */
package com.vivo.aisdk.nmt.speech.base.unifiedauth;

public class AuthSigException extends Exception {
    public AuthSigException(String message) {
        super(message);
    }

    public AuthSigException(Throwable cause) {
        super(cause);
    }

    public AuthSigException(String message, Throwable cause) {
        super(message, cause);
    }
}
