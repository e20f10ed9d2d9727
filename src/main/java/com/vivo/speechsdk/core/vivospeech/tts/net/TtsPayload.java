package com.vivo.speechsdk.core.vivospeech.tts.net;

/**
 * Turns one text frame of the TTS websocket into a result.
 */
public interface TtsPayload<T> {

    T parse(String jsonString);
}
