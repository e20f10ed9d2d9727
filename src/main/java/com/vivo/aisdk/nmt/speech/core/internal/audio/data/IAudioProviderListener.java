/*
 * Callbacks a provider uses to report start, stop, each chunk of audio with its valid length, and
 * failures.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.data;

import com.vivo.aisdk.nmt.speech.core.internal.audio.exception.AudioException;

public interface IAudioProviderListener {
    void onStart();

    void onStop();

    /**
     * 音频数据回调
     *
     * @param buffers 音频数据
     * @param size    数据大小
     */
    void onAudioDataProcess(byte[] buffers, int size);

    void onError(AudioException e);
}
