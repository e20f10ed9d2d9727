/*
 * Callbacks for the listener passed to AudioPlayer.start, reporting when playback starts, pauses,
 * resumes, stops and ends.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

/**
 * Playback events of an AudioPlayer.
 */
public interface PlaybackListener {

    void onPlayStart();

    void onPlayPause();

    void onPlayResume();

    void onPlayStop();

    void onPlayEnd();

    void onPlaybackComplete();
}
