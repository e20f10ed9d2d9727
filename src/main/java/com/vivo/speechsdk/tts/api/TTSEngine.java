package com.vivo.speechsdk.tts.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsConstants;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsEngine;

/**
 * The app's read-aloud engine: the online engine (VivoTtsEngine) behind the app's keys. The
 * server the app sets at init ("key_ws_host") goes with every request as key_websocket_host,
 * unless the request names one itself.
 */
public class TTSEngine {

    public static final String KEY_WS_HOST = "key_ws_host";

    private final VivoTtsEngine engine;
    private final Bundle initParams = new Bundle();

    protected TTSEngine(VivoTtsEngine engine) {
        this.engine = engine;
    }

    public static TTSEngine createEngine() {
        return new TTSEngine(new VivoTtsEngine());
    }

    public void init(Bundle params, InitListener listener) {
        if (params != null) {
            initParams.putAll(params);
        }
        engine.init(params, listener);
    }

    /**
     * Returns 0 when synthesis starts, else the engine's error code (also reported to the
     * listener).
     */
    public int speak(Bundle params, final ISynthesizeListener listener) {
        SpeechRequest request = new SpeechRequest();
        request.putBundle(params);
        Bundle bundle = request.getBundle();
        if (TextUtils.isEmpty(bundle.getString(VivoTtsConstants.KEY_WS_HOST))
                && !TextUtils.isEmpty(initParams.getString(KEY_WS_HOST))) {
            bundle.putString(VivoTtsConstants.KEY_WS_HOST, initParams.getString(KEY_WS_HOST));
        }
        return engine.speak(request, new com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener() {
            @Override
            public void onPlayBegin() {
                listener.onSpeakBegin();
            }

            @Override
            public void onSpeakPaused() {
                listener.onSpeakPaused();
            }

            @Override
            public void onSpeakResumed() {
                listener.onSpeakResumed();
            }

            @Override
            public void onError(int errorCode, String s) {
                listener.onError(new SpeechError(errorCode, s));
            }

            @Override
            public void onTtsData(TtsInfo data) {
                int progress = data.getTotal() > 0 ? data.getOffset() * 100 / data.getTotal() : 0;
                listener.onBufferProgress(progress, data.getOffset(), data.getTotal(), data.getData());
            }

            @Override
            public void onPlayCompleted() {
                listener.onPlayCompleted();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
                listener.onBufferProgress(percent, beginPos, endPos, null);
            }

            @Override
            public void onPlayProgress(int percent, int beginPos, int endPos) {
                listener.onPlayProgress(percent, beginPos, endPos);
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                listener.onEvent(eventType, params);
            }
        });
    }

    public int stop() {
        return engine.stop();
    }

    public int pause() {
        return engine.pause();
    }

    public int resume() {
        return engine.resume();
    }

    public boolean isSpeaking() {
        return engine.isSpeaking();
    }

    public void destroy() {
        engine.destroyEngine();
    }
}
