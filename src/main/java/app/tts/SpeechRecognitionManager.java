/*
 * initSdk starts the speech SDK with the device's and the app's details, and getEngine does not
 * call it itself. Each startRecognize takes the manager's single engine from getEngine, set up in
 * translate mode, and sends one short round of recognition. The SDK's SampleRecognizeListener
 * callbacks are mapped onto AsrListener methods. stopRecognize and cancelRecognize act on that
 * engine, and do nothing before the first start. destroyEngine releases it, so the next start
 * builds a new one.
 */
package app.tts;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.aisdk.nmt.speech.application.client.SpeechSdkClient;
import com.vivo.aisdk.nmt.speech.application.factory.VivoCoreEngineFactory;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.AsrInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.AsrServiceEngineImpl;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.impl.SampleRecognizeListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl.VivoAsrRequest;
import com.vivo.translator.model.bean.MyAsrInfoBean;

import app.AppTranslator;
import app.listener2.AsrListener;
import app.util.DeviceUtils2;
import app.util.LogUtil2;
import app.util.PackageUtil;
import app.util.SystemPropertyUtil;

/**
 * Voice input of the conversation screen: records from the microphone and streams it to the
 * online recogniser (the speech SDK's translate engine), which returns the text heard and its
 * translation. Events go to one AsrListener: onAsrUpdate when recording starts, onAsrPartial for
 * each result (the last one has isLast), onAsrFinal when recording ends, onAsrResult with the
 * code of an error, and onEnd when the round is over.
 */
public class SpeechRecognitionManager {

    private static final String TAG = "SpeechRecognitionManager";

    /** The recogniser's server; a system property may point it elsewhere, as for read-aloud. */
    private static final String ASR_HOST = "wss://translate.example/fy/asr/v2";

    /**
     * Double-checked locking on a volatile field, as in the other speech managers.
     */
    private static volatile SpeechRecognitionManager instance;

    /**
     * Null until the first startRecognize and again after destroyEngine.
     */
    private AsrServiceEngineImpl engine;

    private SpeechRecognitionManager() {
    }

    public static SpeechRecognitionManager getInstance() {
        if (instance == null) {
            synchronized (SpeechRecognitionManager.class) {
                if (instance == null) {
                    instance = new SpeechRecognitionManager();
                }
            }
        }
        return instance;
    }

    /** Starts the recogniser's speech SDK with the device's and the app's details; later calls find it started. */
    public void initSdk() {
        // The SDK parameters are the VAID, market name, OS version, the app's version name, device
        // model, preview SDK level as text and the package name. The init outcome is only logged,
        // so the caller learns nothing of a failure.
        SpeechSdk.init(AppTranslator.application, new SpeechSdk.SdkParams.Builder()
                .withVaid(DeviceUtils2.getVaid(AppTranslator.application))
                .withModel(DeviceUtils2.getMarketName())
                .withSysVer(DeviceUtils2.getOsVersion())
                .withAppVer(PackageUtil.getVersionName(AppTranslator.application.getPackageName()))
                .withProduct(DeviceUtils2.getDeviceModel())
                .withAnVer(String.valueOf(DeviceUtils2.getPreviewSdkInt()))
                .withPkg(AppTranslator.application.getPackageName())
                .withAsrAppId("YOUR_APP_ID")
                .withAsrApiKey("YOUR_APP_KEY")
                .withEngineMode(SpeechSdk.ENGINE_VIVO_SDK)
                .build(), new IInitializeListener() {
            @Override
            public void onInitSuccess() {
                LogUtil2.logInfo(TAG, "speech sdk init success");
            }

            @Override
            public void onInitFailed(int errorCode, String msg) {
                LogUtil2.logError(TAG, "speech sdk init failed " + errorCode + " " + msg);
            }
        });
    }

    /**
     * Swaps in a new engine when there is none or the old one is destroyed. Only an uninitialised
     * engine gets the engine_translate type. Init runs asynchronously and its result is only
     * logged.
     */
    private synchronized AsrServiceEngineImpl getEngine() {
        if (engine == null || engine.isDestroy()) {
            engine = SpeechSdkClient.getVivoCoreEngineFactory()
                    .getAsrEngine(VivoCoreEngineFactory.TYPE_ENGINE_ASR_ONLINE);
        }
        if (!engine.isInit()) {
            Bundle config = new Bundle();
            config.putString("key_engine_type", "engine_translate");
            config.putBoolean("key_opus_module_enable", true);
            engine.setConfigParams(config);
            engine.init(config, new IInitializeListener() {
                @Override
                public void onInitSuccess() {
                    LogUtil2.logInfo(TAG, "asr engine init success");
                }

                @Override
                public void onInitFailed(int errorCode, String msg) {
                    LogUtil2.logError(TAG, "asr engine init failed " + errorCode + " " + msg);
                }
            });
        }
        return engine;
    }

    /**
     * Starts one round of recognition from `from` into `to`. showControls only changes what the
     * screen shows, not the recognition.
     */
    public void startRecognize(String from, String to, boolean showControls, final AsrListener listener) {
        AsrServiceEngineImpl asrEngine = getEngine();
        VivoAsrRequest request = new VivoAsrRequest();
        Bundle params = request.getBundle();
        params.putInt("key_session_id", 0);
        params.putInt("key_audio_source", MediaRecorder.AudioSource.MIC);
        params.putInt("key_sample_rate_hz", 16000);
        params.putInt("key_channel_config", AudioFormat.CHANNEL_IN_MONO);
        params.putInt("key_audio_format", AudioFormat.ENCODING_PCM_16BIT);
        // These limits are short for one round: 10000 overall, 5000 before speech and 1000 after
        // it, against 60000 for all three in real-time mode.
        params.putInt("key_asr_time_out", 10000);
        params.putInt("key_vad_front_time", 5000);
        params.putInt("key_vad_end_time", 1000);
        // No speech of the translation is requested; only the recognised text and its translation
        // come back.
        params.putBoolean("key_tts_enable", false);
        params.putString("key_lang_from", from);
        params.putString("key_lagn_to", to);
        // The system property persist.vivotrans.asr.debugUrl replaces ASR_HOST when it is set.
        params.putString("key_websocket_host",
                SystemPropertyUtil.get("persist.vivotrans.asr.debugUrl", ASR_HOST));
        int code = asrEngine.startRecognize(request, new SampleRecognizeListener() {
            @Override
            public void onRecordStart() {
                if (listener != null) {
                    listener.onAsrStart();
                    listener.onAsrUpdate(new MyAsrInfoBean());
                }
            }

            @Override
            public void onRecordEnd() {
                if (listener != null) {
                    // A bean built with false marks the end of recording; results that arrive
                    // later still come through onAsrPartial.
                    listener.onAsrFinal(new MyAsrInfoBean(false));
                }
            }

            @Override
            public void onAsrResult(AsrInfo info) {
                // Null results are dropped. Each result is wrapped in a new bean, and its AsrInfo
                // decides whether it is the last one.
                if (listener != null && info != null) {
                    MyAsrInfoBean bean = new MyAsrInfoBean();
                    bean.setAsrInfo(info);
                    listener.onAsrPartial(bean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMSg) {
                LogUtil2.logError(TAG, "asr error " + errorCode + " " + errorMSg);
                if (listener != null) {
                    // SDK errors and a failed start below both reach onAsrResult with an empty
                    // bean, so the listener cannot tell them apart except by code and message.
                    listener.onAsrResult(new MyAsrInfoBean(), errorCode, errorMSg);
                }
            }

            @Override
            public void onEnd() {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        if (code != 0 && listener != null) {
            listener.onAsrResult(new MyAsrInfoBean(), code, "start recognize failed");
        }
    }

    /** Ends the recording; what was said so far is still recognised. */
    public void stopRecognize() {
        if (engine != null) {
            engine.stopRecognize();
        }
    }

    /** Drops the round without a result. */
    public void cancelRecognize() {
        if (engine != null) {
            engine.cancelRecognize();
        }
    }

    /**
     * Shares the lock with getEngine; clearing the field makes the next start create and
     * initialise a fresh engine.
     */
    public synchronized void destroyEngine() {
        if (engine != null) {
            engine.destroyEngine();
            engine = null;
        }
    }
}
