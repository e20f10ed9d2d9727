/*
 * Controls playback of one IBuffer; play also takes the listener that receives its events.
 */
package com.vivo.speechsdk.core.vivospeech.tts.audio.player;

/**
 * Plays the PCM of an IBuffer.
 */
public interface IAudioPlayer {

    boolean isPlaying();

    boolean play(IBuffer buffer, IAudioPlayerListener audioPlayerListener);

    void stop();

    void release();

    void pause();

    void resume();

    void setVolume(float volume);

    boolean rePlay();
}
