package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad;

/**
 * VAD 检测回调
 */

public interface VadCallback {

    /**
     * 启动回调
     */
    void onStart();

    /**
     * 检测线程关闭
     */
    void onClose();

    /**
     * 获取到音频数据回调接口
     */
    void onAudio(byte[] audioData);

    /**
     * 检测到语音开始回调接口
     */
    void onSpeechStart();

    /**
     * 检测到语音结束回调接口
     */
    void onSpeechEnd();

}
