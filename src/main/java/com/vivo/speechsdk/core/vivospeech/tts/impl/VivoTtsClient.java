/*
 * Wraps one synthesis service picked from the request bundle's audio encoding and forwards speak,
 * pause, resume, stop and isSpeaking to it. Encoding 3 selects HttpSynthesizer; any other value
 * selects TtsSynthesizer, which also gets the handler. As a Handler.Callback the client passes
 * messages only to a TtsSynthesizer, and destroy force-stops that kind while plainly stopping the
 * other.
 */
package com.vivo.speechsdk.core.vivospeech.tts.impl;

import android.os.Handler;
import android.os.Message;

import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.SynthesizeService;
import com.vivo.speechsdk.core.vivospeech.tts.HttpSynthesizer;
import com.vivo.speechsdk.core.vivospeech.tts.TtsSynthesizer;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsEngine;

public class VivoTtsClient implements Handler.Callback {

    private static final String TAG = "VivoTtsClient";

    private SynthesizeService mSynthesizeService;

    public VivoTtsClient(VivoTtsEngine engine, SpeechRequest speechRequest, ISynthesizeListener listener, Handler handler) {
        // Without a request and bundle no service is created, and only handleMessage and destroy
        // avoid dereferencing it.
        if (speechRequest == null || speechRequest.getBundle() == null) {
            return;
        }

        // Bundle.getInt returns 0 for a missing key, so an absent encoding selects TtsSynthesizer.
        int audioEncode = speechRequest.getBundle().getInt("key_audio_encode");
        if (audioEncode == 3) {
            mSynthesizeService = new HttpSynthesizer(engine, speechRequest, listener);
        } else {
            mSynthesizeService = new TtsSynthesizer(engine, speechRequest, listener, handler);
        }
    }

    public void destroy() {
        // forceStop is used only for the TtsSynthesizer case; with no service nothing happens.
        if (mSynthesizeService instanceof TtsSynthesizer) {
            TtsSynthesizer ttsSynthesizer = (TtsSynthesizer) mSynthesizeService;
            ttsSynthesizer.forceStop();
        } else if (mSynthesizeService != null) {
            mSynthesizeService.stop();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (mSynthesizeService instanceof TtsSynthesizer) {
            TtsSynthesizer ttsSynthesizer = (TtsSynthesizer) mSynthesizeService;
            return ttsSynthesizer.handleMessage(message);
        }
        // Reached for HttpSynthesizer or no service, leaving the message for other handling.
        return false;
    }

    public boolean isSpeaking() {
        return mSynthesizeService.isSpeaking();
    }

    public int pause() {
        return mSynthesizeService.pause();
    }

    public int resume() {
        return mSynthesizeService.resume();
    }

    public int speak() {
        return mSynthesizeService.speak();
    }

    public int stop() {
        return mSynthesizeService.stop();
    }
}
