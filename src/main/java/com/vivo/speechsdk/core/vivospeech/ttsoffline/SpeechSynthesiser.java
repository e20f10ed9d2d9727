package com.vivo.speechsdk.core.vivospeech.ttsoffline;

import android.content.Context;
import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;

/**
 * The offline synthesiser: loads its voice resources, then reads texts aloud (speak) or only
 * synthesises them (synthesize). Results are 0 or an error code.
 */
public interface SpeechSynthesiser {

    boolean destory();

    int initEngine(Context context, Bundle bundle);

    boolean isSpeaking();

    int pause();

    int resume();

    int speak(Bundle bundle, ISynthesizeListener listener);

    int stop();

    int synthesize(Bundle bundle, ISynthesizeListener listener);
}
