/*
 * Binds one request and its listener to an offline synthesiser, so the pair can be started and
 * stopped later without passing them again.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline;

import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;

/**
 * One request on the offline synthesiser, kept for the engine's deprecated newTtsClient.
 */
public class VivoSynthesiseClient {

    private final SpeechSynthesiser synthesiser;
    private final SpeechRequest request;
    private final ISynthesizeListener listener;

    public VivoSynthesiseClient(SpeechSynthesiser synthesiser, SpeechRequest request, ISynthesizeListener listener) {
        this.synthesiser = synthesiser;
        this.request = request;
        this.listener = listener;
    }

    public int speak() {
        // Returns the synthesiser's own result, 0 or an error code, unchanged.
        return synthesiser.speak(request.getBundle(), listener);
    }

    public int stop() {
        // Stops the synthesiser as a whole, since its stop takes no request to single this one
        // out.
        return synthesiser.stop();
    }
}
