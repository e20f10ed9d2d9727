package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal;

/**
 * Events of one offline synthesis: its session started, audio with its progress, errors, finished.
 */
public interface SynthesisListener {

    void onStart(long sid);

    void onAudioData(byte[] data, AudioResult result);

    void onError(int code, String message);

    void onFinish();
}
