package com.vivo.speechsdk.tts.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;

/**
 * The app's side of one read-aloud: synthesis progress with its audio, playback events, the end
 * of synthesis and errors.
 */
public interface ISynthesizeListener {

    void onBufferProgress(int progress, int begin, int end, byte[] audio);

    void onEnd();

    void onError(SpeechError error);

    void onEvent(int type, Bundle bundle);

    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onPlayProgress(int progress, int begin, int end);

    void onPlayCompleted();
}
