/*
 * Maps the offline engine's error codes to short English messages. Codes without their own text,
 * positive ones included, fall through to "engine error" followed by the number.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal;

/**
 * Texts for the offline engine's own error codes (-1000 and below).
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getMessage(int code) {
        switch (code) {
            // -999 sits just above the engine's range and marks the native library as not loaded.
            case -999:
                return "engine library not loaded";
            case -1000:
                return "engine resource init failed";
            case -1001:
                return "engine not ready";
            case -1002:
                return "no free session";
            case -1003:
                return "no active session";
            case -1004:
                return "create session failed";
            case -1005:
                return "start synthesis failed";
            case -1006:
                return "get audio failed";
            case -1007:
                return "text encoding unsupported";
            default:
                // For example, -1010 gives "engine error -1010".
                return "engine error " + code;
        }
    }
}
