/*
 * Contract for a PCM player: start binds the AudioBuffer source and the listener that gets
 * playback events, and the other calls control playback.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

/**
 * Plays PCM from an AudioBuffer.
 */
public interface AudioPlayer {

    boolean start(AudioBuffer pcmSource, PlaybackListener playbackListener);

    boolean isPlaying();

    boolean play();

    void pause();

    void resume();

    void stop();

    void release();

    void prepare();

    void setVolume3(float volume);
}
