package com.vivo.speechsdk.api;

/**
 * An error the speech SDK reports to the app: its code and what went wrong.
 */
public class SpeechError {

    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return "code=" + code + " " + description;
    }

    @Override
    public String toString() {
        return "SpeechError{" + getMessage() + '}';
    }
}
