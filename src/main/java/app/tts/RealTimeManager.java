/*
 * A single shared manager holds one online recogniser engine, which getEngine creates on demand
 * and sets up for real-time mode each time startRecognize runs. The engine's numbered events then
 * pass through dispatch, which turns them into RealTimeListener calls and uses Gson to read the
 * JSON of words and translations. stopRecognize, cancelRecognize, pauseTts and resumeTts act on
 * the last engine created, and do nothing before the first start. destroyEngine drops that engine,
 * so the next start builds a fresh one. Only getEngine and destroyEngine hold the manager's lock.
 */
package app.tts;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.google.gson.Gson;
import com.vivo.aisdk.nmt.speech.application.client.SpeechSdkClient;
import com.vivo.aisdk.nmt.speech.application.factory.VivoCoreEngineFactory;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.AsrInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.AsrServiceEngineImpl;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISpeechListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoRecognizeEngine;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl.VivoAsrRequest;
import com.vivo.translator.model.bean.RealTimeAsrInfo;
import com.vivo.translator.model.bean.RealTimeTranslateInfo;

import app.listener2.RealTimeListener;
import app.util.LogUtil2;
import app.util.SystemPropertyUtil;

/**
 * Real-time interpretation: records continuously and streams to the online recogniser in its
 * word-level mode, which answers with recognised words (JSON of bg, ed, type and ws words), their
 * translation (a finished one, isOver "1", closes the sentence) and the translation's speech.
 * Events go to one RealTimeListener; the speech of the translation can be paused and resumed while
 * recognition goes on.
 */
public class RealTimeManager {

    private static final String TAG = "RealTimeManager";

    /**
     * Used as the websocket host unless the system property persist.vivotrans.realtime.debugUrl
     * holds another value, which SystemPropertyUtil.get then returns in its place.
     */
    private static final String ASR_HOST = "wss://translate.example/fy/asr";

    private static volatile RealTimeManager instance;

    /**
     * One parser serves both JSON shapes in dispatch: the recognised words and the translations.
     */
    private final Gson gson = new Gson();
    /**
     * Null until the first start and again after destroyEngine; this is a separate engine from the
     * one SpeechRecognitionManager keeps.
     */
    private AsrServiceEngineImpl engine;

    private RealTimeManager() {
    }

    /**
     * Double-checked locking. The volatile field makes sure a thread that skips the lock still
     * sees a fully built instance.
     */
    public static RealTimeManager getInstance() {
        if (instance == null) {
            synchronized (RealTimeManager.class) {
                if (instance == null) {
                    instance = new RealTimeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces a missing or destroyed engine, and only configures an engine that is not yet
     * initialised, with the engine_realtime type and the opus module. Because of the else branch,
     * the listener hears onInitSuccess on every start, either from the init callback or at once.
     */
    private synchronized AsrServiceEngineImpl getEngine(final RealTimeListener listener) {
        if (engine == null || engine.isDestroy()) {
            engine = SpeechSdkClient.getVivoCoreEngineFactory()
                    .getAsrEngine(VivoCoreEngineFactory.TYPE_ENGINE_ASR_ONLINE);
        }
        // The init result comes back through the callback; the engine is returned without waiting
        // for it, and startRecognize goes straight on to use it.
        if (!engine.isInit()) {
            Bundle config = new Bundle();
            config.putString("key_engine_type", "engine_realtime");
            config.putBoolean("key_opus_module_enable", true);
            engine.setConfigParams(config);
            engine.init(config, new IInitializeListener() {
                @Override
                public void onInitSuccess() {
                    if (listener != null) {
                        listener.onInitSuccess();
                    }
                }

                @Override
                public void onInitFailed(int errorCode, String msg) {
                    LogUtil2.logError(TAG, "asr engine init failed " + errorCode + " " + msg);
                    if (listener != null) {
                        listener.onError(errorCode, msg);
                    }
                }
            });
        } else if (listener != null) {
            listener.onInitSuccess();
        }
        return engine;
    }

    /**
     * Builds one request of 16 kHz mono 16-bit PCM from the microphone. Voice detection is off,
     * and the overall and voice-detection limits are all 60000, where single-round voice input
     * uses 10000, 5000 and 1000.
     */
    public void startRecognize(String from, String to, final RealTimeListener listener) {
        AsrServiceEngineImpl asrEngine = getEngine(listener);
        VivoAsrRequest request = new VivoAsrRequest();
        Bundle params = request.getBundle();
        params.putInt("key_session_id", 0);
        params.putInt("key_audio_source", MediaRecorder.AudioSource.MIC);
        params.putInt("key_sample_rate_hz", 16000);
        params.putInt("key_channel_config", AudioFormat.CHANNEL_IN_MONO);
        params.putInt("key_audio_format", AudioFormat.ENCODING_PCM_16BIT);
        params.putInt("key_asr_time_out", 60000);
        params.putInt("key_vad_front_time", 60000);
        params.putInt("key_vad_end_time", 60000);
        params.putBoolean("key_vad_enable", false);
        // With speech enabled and auto play on, the engine plays the translation's speech itself;
        // event 13 also hands the audio bytes to the listener.
        params.putBoolean("key_tts_enable", true);
        params.putBoolean("key_auto_play", true);
        // The target language goes under the key key_lagn_to, spelled as it stands here.
        params.putString("key_lang_from", from);
        params.putString("key_lagn_to", to);
        params.putString("key_websocket_host",
                SystemPropertyUtil.get("persist.vivotrans.realtime.debugUrl", ASR_HOST));
        // A nonzero return is reported as onError with a fixed message. With a zero return, later
        // events arrive through onEvent and dispatch. Events are dropped when the listener is
        // null.
        int code = asrEngine.startRecognize(request, new ISpeechListener() {
            @Override
            public void onEvent(int eventType, int arg1, int arg2, Object object) {
                if (listener != null) {
                    dispatch(listener, eventType, arg1, object);
                }
            }
        });
        if (code != 0 && listener != null) {
            listener.onError(code, "start recognize failed");
        }
    }

    /**
     * Event 10 takes its text from AsrInfo.getText or, for any other object, from its string form.
     * If the JSON cannot be parsed, the failure is logged and the event is dropped, and a null
     * parse result is skipped as well.
     */
    private void dispatch(RealTimeListener listener, int eventType, int arg1, Object object) {
        switch (eventType) {
            case 10:
                String words = object instanceof AsrInfo ? ((AsrInfo) object).getText() : String.valueOf(object);
                try {
                    RealTimeAsrInfo asrInfo = gson.fromJson(words, RealTimeAsrInfo.class);
                    if (asrInfo != null) {
                        listener.onAsrInfo(asrInfo);
                    }
                } catch (RuntimeException e) {
                    LogUtil2.logError(TAG, "asr result not understood " + e.getMessage());
                }
                break;
            case 12:
                try {
                    RealTimeTranslateInfo translateInfo = gson.fromJson(String.valueOf(object), RealTimeTranslateInfo.class);
                    // A translation that closes its sentence goes to onTranslateUpdate; any
                    // earlier, partial one goes to onTranslateInfo.
                    if (translateInfo != null && translateInfo.isSentenceOver()) {
                        listener.onTranslateUpdate(translateInfo);
                    } else if (translateInfo != null) {
                        listener.onTranslateInfo(translateInfo);
                    }
                } catch (RuntimeException e) {
                    LogUtil2.logError(TAG, "translation not understood " + e.getMessage());
                }
                break;
            case 13:
                // Speech audio is accepted either as raw bytes or as a TtsInfo's data; any other
                // object is ignored.
                if (object instanceof byte[]) {
                    listener.onTtsResult((byte[]) object);
                } else if (object instanceof TtsInfo) {
                    listener.onTtsResult(((TtsInfo) object).getData());
                }
                break;
            case 14:
                listener.onSpeechStart();
                break;
            case 15:
                listener.onSpeechEnd();
                break;
            case 16:
                // The volume level arrives in arg1.
                listener.onVolumeChanged(arg1);
                break;
            case 17:
                listener.onRecordStart();
                break;
            case 18:
                listener.onRecordEnd();
                break;
            case 19:
                listener.onEnd();
                break;
            case 20:
                // The code comes from arg1 and the message from the object's string form, which
                // reads "null" when no object is sent.
                listener.onError(arg1, String.valueOf(object));
                break;
            case 21:
                // Recorded audio is passed on only when it arrives as a byte array.
                if (object instanceof byte[]) {
                    listener.onAudioData((byte[]) object);
                }
                break;
            // Any other event number is ignored.
            default:
                break;
        }
    }

    /**
     * Ends the session through the engine's stopRecognize, unlike cancelRecognize below; without
     * an engine it does nothing.
     */
    public void stopRecognize() {
        if (engine != null) {
            engine.stopRecognize();
        }
    }

    public void cancelRecognize() {
        if (engine != null) {
            engine.cancelRecognize();
        }
    }

    /**
     * Acts only when the engine is a VivoRecognizeEngine, and pauses only the translation's
     * speech; recognition keeps running.
     */
    public void pauseTts() {
        if (engine instanceof VivoRecognizeEngine) {
            ((VivoRecognizeEngine) engine).doAction(VivoRecognizeEngine.ACTION_TTS_PAUSE);
        }
    }

    public void resumeTts() {
        if (engine instanceof VivoRecognizeEngine) {
            ((VivoRecognizeEngine) engine).doAction(VivoRecognizeEngine.ACTION_TTS_RESUME);
        }
    }

    /**
     * Shares the manager's lock with getEngine, so a start cannot pick up the engine while it is
     * being destroyed; afterwards the next start creates a new one.
     */
    public synchronized void destroyEngine() {
        if (engine != null) {
            engine.destroyEngine();
            engine = null;
        }
    }
}
