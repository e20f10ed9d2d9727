/*
 * Base for byte-array providers that pass data and lifecycle events straight to the listener, with
 * empty hook methods for subclasses to override. It also provides an end-of-stream marker that a
 * consumer can detect in the queue.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.data;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.util.Arrays;

/**
 * description: AudioProvider 默认实现类
 */
public class DefaultAudioProvider extends AudioDataProvider<byte[]> {
    private static final String TAG = "DefaultAudioProvider";
    /**
     * Sentinel chunk. isPoisonData compares by content with Arrays.equals, so any audio chunk with
     * identical bytes also matches.
     */
    private static final byte[] poisonData = "i am a poison".getBytes();


    public void handleStart() {

    }

    public void handleStop() {

    }

    public void handleAudoData(byte[] data, int size) {
        if (data != null && mProviderListener != null) {
            mProviderListener.onAudioDataProcess(data, size);
        }
    }

    /**
     * 清空音频队列并放入结束标记数据
     */
    public void putPoisonData() {
        LogUtil.i(TAG, "put poisonData");
        if (mAudioDataQueue != null) {
            LogUtil.i(TAG, "audio queue size = " + mAudioDataQueue.size());
            // Pending audio is dropped first so the marker is the next item taken, which wakes a
            // consumer blocked in poolAudioData.
            mAudioDataQueue.clear();
            mAudioDataQueue.add(poisonData);
        } else {
            LogUtil.e(TAG, "audioDataQueue is null");
        }
    }

    public int getQueueSize() {
        if (mAudioDataQueue != null) {
            return mAudioDataQueue.size();
        }
        // -1 means there is no queue, which is distinct from an empty queue (0).
        return -1;
    }


    public boolean isPoisonData(byte[] other) {
        return Arrays.equals(poisonData, other);
    }

    @Override
    public void start() {
        handleStart();
        if (mProviderListener != null) {
            mProviderListener.onStart();
        }
    }

    @Override
    public void stop() {
        handleStop();
        if (mProviderListener != null) {
            mProviderListener.onStop();
        }
    }

}
