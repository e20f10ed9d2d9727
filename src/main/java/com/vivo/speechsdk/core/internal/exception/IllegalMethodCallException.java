package com.vivo.speechsdk.core.internal.exception;

import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;

/**
 * A call the engine cannot take in its present state, e.g. before it is ready.
 */
public class IllegalMethodCallException extends SpeechException {

    public IllegalMethodCallException(int code, String msg) {
        super(code, msg);
    }
}
