package com.vivo.speechsdk.core.vivospeech.tts.net.ws;

import com.vivo.aisdk.nmt.speech.core.vivospeech.net.IWebSocketListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.WebSocketCall;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.WebSocketConnection;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore;

import java.util.HashMap;
import java.util.Map;

/**
 * The websocket call of one synthesis: takes a pooled TTS connection for the URL or opens a new
 * TtsWebSocketConnection, sending the device id as the Imei header.
 */
final class WsConnectTask extends WebSocketCall {

    final TtsWebSocketProtocolParser parser;

    WsConnectTask(TtsWebSocketProtocolParser parser, long reqId, String url, IWebSocketListener listener) {
        super(reqId, url, headers(), listener);
        this.parser = parser;
    }

    private static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Imei", VivoTtsSpeechCore.getVaid() == null ? "" : VivoTtsSpeechCore.getVaid());
        return headers;
    }

    @Override
    protected WebSocketConnection getConnection(String url, Map<String, String> headers) {
        return new TtsWebSocketConnection(url, headers);
    }
}
