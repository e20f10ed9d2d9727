package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal;

import android.os.Bundle;

/**
 * The offline synthesis engine: loaded from a resource path or buffers, it turns text into PCM
 * for a SynthesisListener. Negative results are its error codes.
 */
public interface OfflineSynthesizer {

    boolean hasSessionsInUse();

    boolean isEngineReady();

    int stopSynthesis();

    int getEngineVersion();

    int cancelSynthesis();

    int initEngineFromBuffers(byte[] mGWBuffer, byte[] mCfgBuffer);

    int initEngineFromPath(String path);

    int startSynthesis(String text, Bundle bundle, SynthesisListener listener);
}
