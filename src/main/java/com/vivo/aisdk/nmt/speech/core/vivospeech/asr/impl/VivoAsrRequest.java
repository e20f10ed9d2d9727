/*
 * Speech request that also carries a DefaultAudioProvider. The field stays null until set.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl;

import com.vivo.aisdk.nmt.speech.core.internal.audio.data.DefaultAudioProvider;
import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;

public class VivoAsrRequest extends SpeechRequest {
    private static final String TAG = "VivoAsrRequest";
    private DefaultAudioProvider mDefaultAudioProvider;


    public DefaultAudioProvider getDefaultAudioProvider() {
        return mDefaultAudioProvider;
    }

    /**
     * Returns this so the setter can be chained with other request setters.
     */
    public VivoAsrRequest setDefaultAudioProvider(DefaultAudioProvider defaultAudioProvider) {
        mDefaultAudioProvider = defaultAudioProvider;
        return this;
    }
}
