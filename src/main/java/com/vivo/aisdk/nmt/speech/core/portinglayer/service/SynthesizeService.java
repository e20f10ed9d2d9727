package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

/**
 * 语音合成服务接口
 */
public interface SynthesizeService {

    /**
     * 唤醒语音合成引擎，执行开始转义方法
     * {@link SynthesizeService#speak}
     */
    int speak();

    /**
     * 唤醒TTS暂停功能
     * {@link SynthesizeService#pause()}
     */
    int pause();

    /**
     * 唤醒TTS继续播放功能
     * {@link SynthesizeService#resume()}
     */
    int resume();


    /**
     * 唤醒TTS停止播放功能
     * {@link SynthesizeService#stop()}
     */
    int stop();

    /**
     * tts是否正在说话
     * 
     * @return
     */
    boolean isSpeaking();
}
