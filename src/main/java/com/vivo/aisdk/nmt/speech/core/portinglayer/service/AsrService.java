/*
 * Contract for starting, stopping and cancelling a recognition session and pushing audio into it,
 * with int status returns.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

/**
 * 语音识别服务接口
 */
public interface AsrService {

    /**
     * 开始语音识别
     * {@link AsrService#startRecognize}
     */
    int startRecognize();

    /**
     * 停止语音识别
     * {@link AsrService#stopRecognize()}
     */
    int stopRecognize();

    int cancelRecognize();

    /**
     * count is the number of valid bytes in data.
     */
    void onFeedAudioData(byte[] data, int count);
}
