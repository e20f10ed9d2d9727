/*
 * Speech request for recognition that adds an optional DefaultAudioProvider to the id and Bundle
 * inherited from SpeechRequest; the setter returns this so calls can be chained.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.request;

import com.vivo.aisdk.nmt.speech.core.internal.audio.data.DefaultAudioProvider;

public class RecognizeRequest extends SpeechRequest {

    private static final long serialVersionUID = 4015178250188684614L;
    private static final String TAG = "RecognizeRequest";

    private DefaultAudioProvider mDefaultAudioProvider;

    public DefaultAudioProvider getDefaultAudioProvider() {
        return mDefaultAudioProvider;
    }

    public RecognizeRequest setDefaultAudioProvider(DefaultAudioProvider provider) {
        this.mDefaultAudioProvider = provider;
        return this;
    }

}
