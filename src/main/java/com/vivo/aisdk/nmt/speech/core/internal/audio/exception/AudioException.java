/*
 * An audio-specific SpeechException built from an integer code and a message, whose toString shows
 * both values.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.exception;

import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;

public class AudioException extends SpeechException {

    private static final long serialVersionUID = 8368752601899883684L;

    private static final String TAG = "AudioException";


    public AudioException(int code, String msg) {
        super(code, msg);
    }

    /**
     * The message is quoted and printed before the code, as in AudioException{mMsg='x', mCode=3}.
     */
    @Override
    public String toString() {
        return "AudioException{" +
                "mMsg='" + mMsg + '\'' +
                ", mCode=" + mCode +
                '}';
    }
}
