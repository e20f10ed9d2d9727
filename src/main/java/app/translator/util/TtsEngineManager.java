/*
 * Speaks text through a shared TTS engine by cutting it into chunks of at most 500 characters and
 * speaking them one after another. Each speak call also passes the next chunk as look-ahead text.
 * Each chunk's onEnd moves index on and speaks the next one, so the whole chain runs from engine
 * callbacks. generation discards onEnd events from a request that a newer startSpeaking replaced,
 * and cancelled, set by stop, ends the chain. initSdk has to run first, because the engine is only
 * initialized after the SDK reports success.
 */
package app.translator.util;

import app.util.SystemPropertyUtil;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.language.NetworkDialogHelper;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.tts.api.ISynthesizeListener;
import com.vivo.speechsdk.tts.api.TTSEngine;

import java.util.ArrayList;
import java.util.List;

public class TtsEngineManager {
    /**
     * index is the position in sentences of the chunk now being spoken, and it is reset to 0 when
     * a chain ends.
     */
    private int index;
    private List sentences;
    private static volatile TtsEngineManager instance;
    /**
     * This field is public. Each speak listener reads it when an event arrives, so replacing or
     * clearing it redirects events from speech already in progress.
     */
    public LifecycleCallback callback;
    //是否取消
    private boolean cancelled;
    /**
     * This counter is incremented by each startSpeaking and captured by each speak call, so an
     * onEnd from older speech can be recognized.
     */
    private volatile int generation;
    private float speed = 1.0f;

    private TTSEngine engine = TTSEngine.createEngine();

    private TtsEngineManager() {}

    /**
     * Returns the shared instance, creating it while the field is still null.
     */
    public static TtsEngineManager getInstance() {
        if (instance == null)
            synchronized (TtsEngineManager.class) {
                instance = new TtsEngineManager();
            }
        return instance;
    }

    /**
     * The text is cut recursively into pieces of len characters. For example, 1200 characters with
     * len 500 gives 500, 500 and 200. Exactly 500 characters, or an empty string, gives one piece.
     * value must not be null.
     */
    private void splitText(String value, int len) {
        if (value.length() > len) {
            sentences.add(value.substring(0, len));
            splitText(value.substring(len), len);
        } else {
            sentences.add(value);
        }
    }

    private void speak(String text, String textNext) {
        // The generation is captured at call time, so this request's onEnd can tell whether a
        // newer startSpeaking has run since.
        final int requestGeneration = generation;
        Bundle bundle = new Bundle();
        bundle.putInt("key_sample_rate", 24000);
        bundle.putBoolean("key_is_play_sound", true);
        bundle.putString("key_text", text);
        bundle.putString("key_next_text", textNext);
        bundle.putBoolean("key_audio_focus", true);
        // Falls back to the default speaker name when no timbre is chosen (AppGlobal.timbreValue null or empty).
        bundle.putString("key_speaker", TextUtils.isEmpty(AppGlobal.timbreValue) ? "vivoHelper" : AppGlobal.timbreValue);
        bundle.putInt("key_tts_time_out", 5000);
        speed = (float) LanguagePrefs.getDefaultPreference(AppGlobal.application, "playback_speed", 1f);
        // The speed preference is scaled by 50 and truncated. 1.0 gives 50, 1.5 gives 75, and 0.75
        // gives 37.
        int br = (int) (50 * speed);
        LogUtils2.info("TTSEngineManager", "speak speed=" + br);
        bundle.putInt("key_speed", br);
        engine.speak(bundle, new ISynthesizeListener() {
            @Override
            public void onSpeakBegin() {
                // 开始说话  发送start状态
                LogUtils2.info("TTSEngineManager", "speak onSpeakBegin =");
                TraceReport.reportTranslateDuration();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onBufferProgress(int progress, int beginPos, int endPos, byte[] buffer) {
            }

            @Override
            public void onPlayProgress(int progress, int beginPos, int endPos) {
            }

            @Override
            public void onPlayCompleted() {
                //播放完成
                LogUtils2.info("TTSEngineManager", "speak onPlayCompleted =");
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSpeakPaused() {

                LogUtils2.info("TTSEngineManager", "speak onSpeakPaused =");
            }

            @Override
            public void onSpeakResumed() {
                LogUtils2.info("TTSEngineManager", "speak onSpeakResumed =");
            }

            @Override
            public void onError(SpeechError err) {
                LogUtils2.info("TTSEngineManager", "speak onError =" + err.getCode() + " msg ===" + err.getDescription());
                if (callback != null) {
                    // onUnbind reaches the callback before onError. onError passes the engine
                    // code, an empty string and the engine message.
                    callback.onUnbind();
                    callback.onError(err.getCode(), "", err.getMessage());
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                LogUtils2.info("TTSEngineManager", "speak onEvent =" + eventType);
            }

            @Override
            public void onEnd() {
                LogUtils2.info("TTSEngineManager", "onEnd");
                // A stale onEnd returns here, so it cannot move index through the list a newer
                // request has refilled.
                if (requestGeneration != generation) {
                    return;
                }
                if (callback != null) {
                    callback.onStop();
                }
                if (!cancelled) {
                    // With three chunks, index 0 ends and becomes 1, and 2 < 3 speaks chunk 1 with
                    // chunk 2 as look-ahead. Then 2 and 3 == 3 speaks chunk 2 with no look-ahead.
                    // Then 3 and 4 > 3 resets index to 0 and speaks nothing.
                    index++;
                    if (index + 1 < sentences.size()) {
                        speak((String) sentences.get(index), (String) sentences.get((index + 1)));
                        return;
                    } else if (index + 1 == sentences.size()) {
                        speak((String) sentences.get((index)), "");
                        return;
                    } else {
                        index = 0;
                        return;
                    }

                } else {
                    // After stop the chain ends here: nothing more is spoken and index goes back
                    // to 0.
                    index = 0;
                    return;
                }
            }
        });


    }

    private void initEngine() {
        Bundle bundle = new Bundle();
        bundle.putString("key_appid", "YOUR_APP_ID");
        bundle.putString("key_appkey", "YOUR_APP_KEY");
        bundle.putInt("key_engine_mode", 1);
        bundle.putBoolean("key_preload_enable", false);
        bundle.putString("key_engine_type", "short_audio_synthesis_jovi");

        // The network region is only logged and does not change the bundle.
        boolean ischina = NetworkDialogHelper.isChinaNetwork();
        // The websocket host comes from a system property when it is set, otherwise from the
        // default given here.
        String websocketUrl = SystemPropertyUtil.get(
                "persist.vivotrans.websocket.debugUrl", "wss://speech.example/fy/self/tts");
        LogUtils2.info("TTSEngineManager", "websocket.debugUrl=" + websocketUrl + " :" + "inChina :" + ischina);
        bundle.putString("key_ws_host", websocketUrl);

        engine.init(bundle,
                new InitListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils2.info("TTSEngineManager", "initEngine onSuccess");
                    }

                    @Override
                    public void onError(SpeechError err) {
                        LogUtils2.info("TTSEngineManager", "onInitFailed code =" + err.getCode() + " msg ===" + err.getDescription());
                    }
                }
        );
    }

    public void startSpeaking(String text, LifecycleCallback cb) {
        //重新开启合成前 先通知上一个回调停止
        if (null != callback) {
            LogUtils2.errorMessage("TTSEngineManager", "startSynthesizingSpeech-----------回调onstop");
            callback.onStop();
        }
        callback = cb;
        cancelled = false;
        // Raising the generation makes any onEnd still pending from the old request return early.
        generation++;

        index = 0;
        // A non-empty list is cleared and reused, while a null or empty list is replaced with a
        // new one.
        if (sentences != null && sentences.size() > 0) {
            sentences.clear();
        } else {
            sentences = new ArrayList();
        }
        splitText(text, 500);
        // With more than one chunk, the second chunk is sent as look-ahead. A single chunk is sent
        // with an empty look-ahead.
        if (sentences.size() > 1) {
            speak((String) sentences.get((index)), (String) sentences.get((index + 1)));
        } else {
            speak((String) sentences.get((index)), "");
        }

    }


    public void initSdk() {
        SpeechSdk.SdkParams.Builder builder = new SpeechSdk.SdkParams.Builder()
                .withVaid(DeviceUtils2.getTranslatorId(AppGlobal.application))
                .withModel(DeviceUtils2.getMarketName())
                .withSysVer(DeviceUtils2.getSystemVersion())
                .withAppVer(PackageUtil.getVersionName(AppUtils2.getPackageName()))
                .withProduct(DeviceUtils2.getDeviceModel())
                .withAnVer(String.valueOf(DeviceUtils2.getPreviewSdkInt()))
                .withNetEnable(true)
                .withDebugEnable(true)
                .withLogValue(4)
                .withPkg(AppUtils2.getPackageName())
                .withConnPoolKeepTime(1000 * 30)
                .add("key_connection_resue_enable", true)
                .add("key_silence_count", 4)
                .add("key_save_audio_max_count", 1000)
                .add("key_track_channel_priority", 0)
                .add("key_disable_get_ssid", true);

        SpeechSdk.SdkParams params = builder.build();

        // SDK initialization is asynchronous. initEngine runs only in onSuccess, so the engine
        // stays uninitialized if the SDK fails.
        SpeechSdk.init(AppGlobal.application, params, new InitListener() {
            @Override
            public void onError(SpeechError err) {
                LogUtils2.info("TTSEngineManager", "onInitFailed code =" + err.getCode() + " msg ===" + err.getDescription());
            }

            @Override
            public void onSuccess() {
                LogUtils2.info("TTSEngineManager", "speech sdk onInitSuccess");
                initEngine();
            }
        });
    }

    /**
     * The engine field is set when the object is created, so in practice this asks the engine.
     */
    public boolean isSpeaking() {
        if (engine != null) {
            return engine.isSpeaking();
        }
        return false;
    }

    /**
     * After this call, engine events still arrive but are no longer forwarded to any callback.
     */
    public void clearCallback() {
        if (null != callback) {
            callback = null;
        }
    }


    public void stop() {
        // The flag is set before stopping the engine, so the onEnd that follows resets index
        // instead of speaking the next chunk.
        cancelled = true;
        if (null != engine) {
            engine.stop();
        }

    }
}
