/*
 * Placeholder file-based provider whose start and stop do nothing, so it never feeds the queue.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.data;

/**
 * description: PcmFileDataProvider
 */
public class AudioPcmFileDataProvider extends AudioDataProvider {

    private static final String TAG = "AudioPcmFileDataProvider";

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
