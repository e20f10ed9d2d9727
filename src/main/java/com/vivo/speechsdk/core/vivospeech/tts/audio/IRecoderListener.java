package com.vivo.speechsdk.core.vivospeech.tts.audio;

/**
 * Events of an IAudioRecoder: start, each block of audio read, stop.
 */
public interface IRecoderListener {

    void onStart();

    void onStop();

    void onRecoder(byte[] buffer, int size);
}
