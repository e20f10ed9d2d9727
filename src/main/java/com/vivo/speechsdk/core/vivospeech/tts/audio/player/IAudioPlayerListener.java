/*
 * Callbacks an IAudioPlayer makes as playback changes state, fails or advances through its buffer.
 */
package com.vivo.speechsdk.core.vivospeech.tts.audio.player;

/**
 * Events of an IAudioPlayer.
 */
public interface IAudioPlayerListener {

    void onError(int errorCode, String errorMsg);

    void onStart();

    void onResume();

    void onPause();

    void onStoped();

    void playProgress(int percent, int beginPos, int endPos);
}
