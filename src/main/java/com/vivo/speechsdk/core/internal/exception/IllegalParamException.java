package com.vivo.speechsdk.core.internal.exception;

import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;

/**
 * A request whose parameters fail the checks.
 */
public class IllegalParamException extends SpeechException {

    public IllegalParamException(int code, String msg) {
        super(code, msg);
    }
}
