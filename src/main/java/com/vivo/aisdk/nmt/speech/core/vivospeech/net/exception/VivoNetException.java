/*
 * Network-layer speech exception that hands the code and message to SpeechException and overrides
 * toString to print the inherited mMsg and mCode fields.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception;

import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;

public class VivoNetException extends SpeechException {

    private static final long serialVersionUID = 1383991255107860059L;
    private static final String TAG = "VivoNetException";

    public VivoNetException(int code, String msg) {
        super(code, msg);
    }

    @Override
    public String toString() {
        return "VivoNetException{" +
                "mMsg='" + mMsg + '\'' +
                ", mCode=" + mCode +
                '}';
    }
}
