/*
 * Front end for apps. init merges the bundle into kept params and picks the offline or online
 * engine from the factory. speak wraps the params in a SpeechRequest, adds the init-time websocket
 * host when the request lacks one, and relays the engine's listener callbacks to the app's
 * ISynthesizeListener. The other controls forward to the engine and report -1 or false before
 * init.
 */
package com.vivo.speechsdk.tts.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.TtsServiceEngineImpl;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.application.factory.VivoCoreEngineFactory;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsConstants;

/**
 * The app's read-aloud engine behind the app's keys: the online engine, or the offline one when
 * the init bundle's key_engine_mode is 2. The server the app sets at init ("key_ws_host") goes
 * with every request as key_websocket_host, unless the request names one itself.
 */
public class TTSEngine {

    /**
     * Key read from the init params; its value is copied into each request under
     * VivoTtsConstants.KEY_WS_HOST.
     */
    public static final String KEY_WS_HOST = "key_ws_host";

    /** key_engine_mode of the offline engine; any other mode reads aloud online. */
    public static final int ENGINE_MODE_OFFLINE = 2;

    private TtsServiceEngineImpl engine;
    /**
     * Accumulates over repeated inits: putAll only overwrites keys, so keys from an earlier init
     * stay.
     */
    private final Bundle initParams = new Bundle();

    protected TTSEngine() {
    }

    public static TTSEngine createEngine() {
        return new TTSEngine();
    }

    public void init(Bundle params, InitListener listener) {
        if (params != null) {
            // With null params, the earlier values alone are used.
            initParams.putAll(params);
        }
        // A missing key_engine_mode reads as 0, which selects the online engine.
        engine = VivoCoreEngineFactory.getInstance().getTtsEngine(
                initParams.getInt("key_engine_mode") == ENGINE_MODE_OFFLINE
                        ? VivoCoreEngineFactory.TYPE_ENGINE_TTS_OFFLINE : VivoCoreEngineFactory.TYPE_ENGINE_TTS_ONLINE);
        // The engine receives every merged key, not just the newest bundle.
        engine.init(initParams, listener);
    }

    /**
     * Returns 0 when synthesis starts, else the engine's error code (also reported to the
     * listener).
     */
    public int speak(Bundle params, final ISynthesizeListener listener) {
        if (engine == null) {
            listener.onError(new SpeechError(40001, "engine not init"));
            return 40001;
        }
        SpeechRequest request = new SpeechRequest();
        request.putBundle(params);
        Bundle bundle = request.getBundle();
        // The request's own host wins. An empty string counts as absent on both sides.
        if (TextUtils.isEmpty(bundle.getString(VivoTtsConstants.KEY_WS_HOST))
                && !TextUtils.isEmpty(initParams.getString(KEY_WS_HOST))) {
            bundle.putString(VivoTtsConstants.KEY_WS_HOST, initParams.getString(KEY_WS_HOST));
        }
        return engine.speak(request, new com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener() {
            @Override
            public void onPlayBegin() {
                // The engine's play-begin event is what the app sees as onSpeakBegin.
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
            public void onError(int errorCode, String message) {
                listener.onError(new SpeechError(errorCode, message));
            }

            @Override
            public void onTtsData(TtsInfo data) {
                // Percent of the text synthesised so far. For example, offset 30 of total 120
                // gives 25; a total of 0 gives 0.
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
                // The engine's info string is dropped and the audio passed as null, unlike
                // onTtsData, which carries audio.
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
        // Calls made before init return -1 rather than throwing.
        return engine == null ? -1 : engine.stop();
    }

    public int pause() {
        return engine == null ? -1 : engine.pause();
    }

    public int resume() {
        return engine == null ? -1 : engine.resume();
    }

    public boolean isSpeaking() {
        return engine != null && engine.isSpeaking();
    }

    public void destroy() {
        if (engine != null) {
            engine.destroyEngine();
        }
    }
}
