/*
 * Empty marker interface, implemented by AudioFrame.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

public interface AudioFrameBase {
}
