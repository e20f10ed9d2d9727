/*
 * Callbacks for recorder start and stop, volume, raw audio buffers and errors.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

/**
 * @Description   录音及音频事件回调
 */
public interface AsrEventListener {
    void onError(int errCode, String errMsg);

    void onRecordStart();

    void onVolume(int volume);

    void onRecordStop();

    void onAudioDataProcess(byte[] audioData, int offset);
}
