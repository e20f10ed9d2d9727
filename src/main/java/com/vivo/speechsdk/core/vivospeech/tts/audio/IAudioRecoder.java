package com.vivo.speechsdk.core.vivospeech.tts.audio;

/**
 * A source of PCM that is read block by block.
 */
public interface IAudioRecoder {

    boolean prepare(int rateHz, int channels, int bitDepth);

    int start(IRecoderListener listener);

    int pause();

    int resume();

    int stop();

    int release();
}
