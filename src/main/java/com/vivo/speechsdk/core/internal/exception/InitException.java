package com.vivo.speechsdk.core.internal.exception;

import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;

/**
 * An engine initialisation that cannot go on, with its code.
 */
public class InitException extends SpeechException {

    public InitException(int code, String msg) {
        super(code, msg);
    }
}
