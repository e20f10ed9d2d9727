/*
 * Speech exception type for recognition errors that carries an integer code and a message, and
 * prints both in toString.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.exception;

import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;

public class VivoRecognizeException extends SpeechException {
    private static final String TAG = "VivoRecognizeException";
    private static final long serialVersionUID = -7214029258386188091L;

    public VivoRecognizeException(int code,String msg) {
        super(code,msg);
    }

    @Override
    public String toString() {
        // mMsg and mCode are inherited from SpeechException and are set through its two-argument
        // constructor.
        return "VivoRecognizeException{" +
                "mMsg='" + mMsg + '\'' +
                ", mCode=" + mCode +
                '}';
    }
}
