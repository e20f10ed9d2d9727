/*
 * Wraps a speech SDK's text-to-speech engine in one shared instance that speaks long text by
 * cutting it into 500-character segments and chaining them, each segment sent with the following
 * one as lookahead. initSdk starts the SDK, and its success callback initializes the engine; an
 * instance built once the SDK is already up initializes the engine in its constructor. speak
 * resets the shared segment state and bumps a generation counter, so each onEnd of the current
 * request starts the next segment, while callbacks from older requests are ignored. The public
 * listener receives start, stop, finish, error and release events, and release destroys the engine
 * and clears the instance.
 */
package app.tts;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.application.SpeechSdk;
import com.vivo.speechsdk.tts.api.ISynthesizeListener;
import com.vivo.speechsdk.tts.api.TTSEngine;

import java.util.ArrayList;
import java.util.List;

import app.AppTranslator;
import app.common.AppGlobal;
import app.listener2.AudioCallback;
import app.util.DeviceUtils2;
import app.util.LogUtil2;
import app.util.PackageUtil;
import app.util.SpUtils;
import app.util.SystemPropertyUtil;
import app.util.TranslateUtil;
import app.util2.TraceReporter;

public class TtsEngineManager {

    private static final String TAG = "TTSEngineManager";

    /**
     * Becomes null only in release; every public call checks it before use.
     */
    private TTSEngine engine;
    /**
     * Holds the last playback speed read from preferences; speakSegment reloads it before each
     * segment.
     */
    private float speed = 1.0f;
    private volatile static TtsEngineManager instance;
    /**
     * Index into segments of the segment now being spoken; onEnd advances it and resets it to 0
     * when the chain ends or is stopped.
     */
    private int segmentIndex;
    private List<String> segments;
    /**
     * Set by stop and cleared by speak; onEnd checks it before starting another segment.
     */
    private boolean stopped;
    /**
     * Bumped by each speak; speakSegment captures it so that callbacks from an earlier request can
     * be told apart and dropped.
     */
    private volatile int generation;

    /**
     * Replaced by each speak, and set to null by clearListener and release; every callback checks
     * it for null first.
     */
    public AudioCallback listener;

    private TtsEngineManager() {
        engine = TTSEngine.createEngine();
        speed = 1.0f;
        // made anew after a release (a screen's close): the SDK started then calls back no more, so start the engine here
        if (SpeechSdk.hasInit()) {
            initEngine();
        }
    }

    /**
     * Builds an instance lazily; since release sets instance to null, the next call builds a fresh
     * engine.
     */
    public static TtsEngineManager getInstance() {
        if (instance == null) {
            synchronized (TtsEngineManager.class) {
                instance = new TtsEngineManager();
            }
        }
        return instance;
    }

    private void speakSegment(String mText, String mTextNext) {

        // Captured per segment, so a later speak makes this request's callbacks stale.
        final int requestGeneration = generation;
        Bundle params = new Bundle();

        final int SAMPLE_RATE = 24000; // 24k

        // 配置音频采样率
        params.putInt("key_sample_rate", SAMPLE_RATE);

        //配置是否在合成过程中不断播放当前已合成的音频
        params.putBoolean("key_is_play_sound", true);

        //配置当前需要合成的文本
        params.putString("key_text", mText);

        //配置后一个合成的文本
        params.putString("key_next_text", mTextNext);

        //是否支持App间使用音频焦点
        params.putBoolean("key_audio_focus", true);

        //配置当前使用的发音人名称
        if (TextUtils.isEmpty(AppGlobal.timbreValue)) {
        	// Used when the saved timbre is null or empty.
        	params.putString("key_speaker", "vivoHelper");
        }else {
			params.putString("key_speaker", AppGlobal.timbreValue);
		}

        //配置合成超时时间
        params.putInt("key_tts_time_out", 5000);

        speed = ((float) SpUtils.getPreference(AppTranslator.application, "playback_speed", 1.0f));
        // Maps the multiplier onto the SDK's integer speed, for example 1.0 gives 50, 1.5 gives 75
        // and 2.0 gives 100; the fraction is truncated.
        int speedValuePlaying = (int) (speed * 50);
        LogUtil2.logInfo(TAG, "speak speed=" +speedValuePlaying);
        params.putInt("key_speed", speedValuePlaying);
        engine.speak(params, new ISynthesizeListener() {

            @Override
            public void onBufferProgress(int progress, int begin, int end, byte[] audio) {
            }

            @Override
            public void onEnd() {
                LogUtil2.logInfo(TAG, "onEnd");
                // A newer speak has changed generation, so this end belongs to an abandoned
                // request and must not touch the listener or the new segment list.
                if (requestGeneration != generation) {
                    return;
                }
                if (listener != null) {
                    // Fires at the end of every segment, not only the last.
                    listener.onStop();
                }
                if (!stopped) {
                    segmentIndex++;
                    // With three segments: after segment 0, index 1 and 2<3 speaks segment 1 with
                    // segment 2 as next; after segment 1, index 2 and 3==3 speaks segment 2 with
                    // empty next text; after segment 2, index 3 falls through to the reset.
                    if (segmentIndex + 1 < segments.size()) {
                        speakSegment(segments.get(segmentIndex), segments.get(segmentIndex + 1));
                    } else if (segmentIndex + 1 == segments.size()) {
                        speakSegment(segments.get(segmentIndex), "");
                    } else {
                        segmentIndex = 0;
                    }
                } else {
                    // After stop, the chain ends here and the index is ready for the next request.
                    segmentIndex = 0;
                }
            }

            @Override
            public void onError(SpeechError error) {
                LogUtil2.logInfo(TAG, "speak onError =" + error.getCode() + " msg ===" + error.getDescription());
                if (listener != null) {
                    // Errors do not advance the chain; the listener gets onFinish, then the code
                    // with an empty middle argument and the message.
                    listener.onFinish();
                    listener.onReport(error.getCode(), "", error.getMessage());
                }
            }

            @Override
            public void onEvent(int type, Bundle bundle) {
                LogUtil2.logInfo(TAG, "speak onEvent =" + type);
            }

            @Override
            public void onSpeakBegin() {
                LogUtil2.logInfo(TAG, "speak onSpeakBegin =");
                TraceReporter.reportPreview();

                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onSpeakPaused() {
                LogUtil2.logInfo(TAG, "speak onSpeakPaused =");
            }

            @Override
            public void onSpeakResumed() {
                LogUtil2.logInfo(TAG, "speak onSpeakResumed =");
            }

            @Override
            public void onPlayProgress(int start, int byteLen, int total) {
            }

            @Override
            public void onPlayCompleted() {
                LogUtil2.logInfo(TAG, "speak onPlayCompleted =");
                if (listener != null) {
                    // Completion of audio playback is forwarded to the listener as onRelease.
                    listener.onRelease();
                }
            }
        });
    }

    private void initEngine() {
        Bundle params = new Bundle();
        params.putString("key_appid", "YOUR_APP_ID");
        params.putString("key_appkey", "YOUR_APP_KEY");
        params.putInt("key_engine_mode", 1);
        //预加载功能开关
        params.putBoolean("key_preload_enable", false);
        //设置TTS引擎类型
        params.putString("key_engine_type", "short_audio_synthesis_jovi");

        boolean isChina = TranslateUtil.checkChinaRegion();
        String eng_ClOSEVERSIONHOST = "wss://translate.example/fy/self/tts";
        // A system property can override the websocket host; otherwise the built-in default is
        // used, and the region check only appears in the log.
        String engHost = SystemPropertyUtil.get("persist.vivotrans.websocket.debugUrl", eng_ClOSEVERSIONHOST);
        LogUtil2.logInfo(TAG, "websocket.debugUrl="+engHost +" :inChina :"+isChina);
                params.putString("key_ws_host", engHost );

        engine.init(params, new InitListener() {

            @Override
            public void onError(SpeechError error) {
                LogUtil2.logInfo(TAG, "onInitFailed code =" + error.getCode() + " msg ===" + error.getDescription());
            }

            @Override
            public void onSuccess() {
                LogUtil2.logInfo(TAG, "initEngine onSuccess");
            }
        });
    }

    /**
     * Must run before speaking unless the SDK was already initialized; it fills the SDK parameters
     * from device and app info.
     */
    public void initSdk(){
        SpeechSdk.SdkParams params = new SpeechSdk.SdkParams.Builder()
                .withVaid(DeviceUtils2.getVaid(AppTranslator.application))
                .withModel(DeviceUtils2.getMarketName())
                .withSysVer(DeviceUtils2.getOsVersion())
                .withAppVer(PackageUtil.getVersionName(AppTranslator.application.getPackageName()))
                .withProduct(DeviceUtils2.getDeviceModel())
                .withAnVer(String.valueOf(DeviceUtils2.getPreviewSdkInt()))
                // 是否联网
                .withNetEnable(true)
                .withEngineMode(SpeechSdk.ENGINE_VIVO_SDK)
                // 调试开关
                .withDebugEnable(true)
                // 全局日志等级
                .withLogValue(4)
                // 包名
                .withPkg(AppTranslator.application.getPackageName() )
                //连接池保活时间，单位ms
                .withConnPoolKeepTime(1000 * 30)
                //连接复用开关
                .add("key_connection_resue_enable", true)
                .add("key_silence_count", 4)
                .add("key_save_audio_max_count", 1000)
                .add("key_track_channel_priority", 0)
                .add("key_disable_get_ssid", true)
                .build();

        SpeechSdk.init(AppTranslator.application, params, new InitListener() {
            @Override
            public void onError(SpeechError error) {
                LogUtil2.logInfo(TAG, "onInitFailed code =" + error.getCode() + " msg ===" + error.getDescription());
            }

            @Override
            public void onSuccess() {
                LogUtil2.logInfo(TAG, "speech sdk onInitSuccess");
                // Engine setup needs the SDK to be initialized, so it is started from this success
                // callback.
                initEngine();
            }
        });
    }

    public boolean isSpeaking() {
        // Reports false once release has nulled the engine.
        return engine != null && engine.isSpeaking();
    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public void speak(String mText, AudioCallback listener) {
        // The previous caller is told it stopped before its listener is replaced.
        if (this.listener != null) {
            LogUtil2.logError(TAG,"startSynthesizingSpeech-----------回调onstop");
            this.listener.onStop();
        }
        this.listener = listener;
        generation++;
        segmentIndex = 0;
        stopped = false;
        // Reuses the existing list when it holds items; otherwise it allocates a new one.
        if (segments != null && segments.size() > 0) {
            segments.clear();
        } else {
            segments = new ArrayList<>();
        }
        // A 1200-character text yields segments of 500, 500 and 200 characters; empty text yields
        // one empty segment, so segments.get(0) below always exists.
        splitText(mText, 500);
        // With more than one segment the second is passed as lookahead text.
        if (segments.size() > 1) {
            speakSegment(segments.get(segmentIndex), segments.get(segmentIndex + 1));
        } else {
            speakSegment(segments.get(segmentIndex), "");
        }
    }

    public void pause() {
        if (engine != null) {
            engine.pause();
        }
    }

    public void resume() {
        if (engine != null) {
            engine.resume();
        }
    }

    /**
     * Stops speaking and lets go of the engine; the next getInstance makes a new one, started if the SDK is.
     */
    public void release() {
        // Setting stopped first keeps a pending onEnd from chaining to another segment.
        stop();
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        listener = null;
        // Clearing the instance makes getInstance build a new engine next time.
        synchronized (TtsEngineManager.class) {
            instance = null;
        }
    }

    public void stop() {
        // Set before engine.stop so that an end callback for the current request resets the index
        // instead of continuing.
        stopped = true;
        if (engine != null) {
            engine.stop();
        }
    }

    /**
     * Recurses once per maxLength-sized chunk, appending to segments in order; lengths are counted
     * in Java char units.
     */
    private void splitText(String text, int maxLength) {
        if (text.length() > maxLength) {
            segments.add(text.substring(0, maxLength));

            splitText(text.substring(maxLength), maxLength);
        } else {
            segments.add(text);
        }
    }
}
