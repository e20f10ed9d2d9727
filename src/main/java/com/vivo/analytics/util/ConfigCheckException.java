package com.vivo.analytics.util;

/**
 * Thrown by checkBasicConfiguration when the host app lacks a permission or the app id.
 */
public class ConfigCheckException extends Exception {
    public ConfigCheckException(String message) {
        super(message);
    }
}
