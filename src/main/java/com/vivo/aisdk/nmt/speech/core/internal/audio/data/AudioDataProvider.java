/*
 * Holds a bounded producer-consumer queue of audio chunks: subclasses produce data between start
 * and stop and push it with onFeedData, while a consumer blocks in poolAudioData until a chunk
 * arrives. The listener set here receives lifecycle and data callbacks from subclasses.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.data;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * description: 描述音频的数据来源，实现类包含音频录音提供者、音频文件提供者、流音频提供者
 */
public abstract class AudioDataProvider<T> {
    /**
     * 使用消费者模式
     * AudioProvider 生产音频数据添加到 AudioDataQueue 中
     */
    protected LinkedBlockingQueue<T> mAudioDataQueue = new LinkedBlockingQueue<>(512);

    protected IAudioProviderListener mProviderListener;

    public abstract void start();

    public abstract void stop();

    /**
     * 提供音频数据，AudioDataQueue 假如满了，直接丢掉
     */
    public void onFeedData(T data) {
        if (data != null) {
            if (!mAudioDataQueue.offer(data)) {
                LogUtil.e("AudioDataProvider", "AudioDataQueue is full");
            }
        }
    }

    /**
     * AudioDataProvider 的具体实现类，更新 AudioDataThread 数据来源直接通过此 Provider 取得
     */
    public T poolAudioData() {
        // 拿取时候，队列为空，take 等待
        try {
            return mAudioDataQueue.take();
        } catch (InterruptedException e) {
            LogUtil.e("AudioDataProvider", "AudioDataQueue take interruptedException e =" + e.toString());
        }
        // Returns null when the wait is interrupted, so callers must handle a null chunk.
        return null;
    }

    public void setProviderListener(IAudioProviderListener listener) {
        mProviderListener = listener;
    }
}
