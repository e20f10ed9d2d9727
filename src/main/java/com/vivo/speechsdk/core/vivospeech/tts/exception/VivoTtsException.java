package com.vivo.speechsdk.core.vivospeech.tts.exception;

import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;

/**
 * A synthesis failure with its code (40xxx) and message.
 */
public class VivoTtsException extends SpeechException {

    private static final long serialVersionUID = 3101786240119437762L;

    public VivoTtsException(int code, String msg) {
        super(code, msg);
    }
}
