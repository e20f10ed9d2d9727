package com.vivo.aisdk.nmt.speech.core.internal.pcm;

/**
 * 存储pcm的回调接口
 */
public interface IPcmSaveListener {

    /**
     * start 录音开始
     */
    void onStart();

    /**
     * onBuffer
     * 
     * @param buffer
     *            存储pcm数据的buffer
     * @param length
     *            数据长度
     */
    void onBuffer(byte[] buffer, int length);

    /**
     * end 录音结束
     */
    void onEnd();
}
