/*
 * Runs one speech-recognition session from audio capture to final result. startRecognizer starts a
 * HandlerThread and the audio provider, and builds an EventDispatcher chain of VAD, optional Opus
 * and WebSocket handlers. It then hands the chain to a PollAudioThread that pulls audio chunks
 * from the provider and pushes each one through the chain. Results, errors and timeouts come back
 * as Messages on that handler, where RecognizerHandlerCallback moves asrPhase from pre to ASR
 * start, then ASR stop, then close, and calls the listeners. The recorder, VAD and WebSocket
 * modules each report closure as a bit in moduleClosedFlags. Once all three bits are set, the
 * looper quits, a summary is uploaded through DataTracker and every reference is released, so an
 * instance serves a single session.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.BbklogReceiver;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.audio.IEncoder;
import com.vivo.aisdk.nmt.speech.core.internal.audio.data.DefaultAudioProvider;
import com.vivo.aisdk.nmt.speech.core.internal.audio.data.IAudioProviderListener;
import com.vivo.aisdk.nmt.speech.core.internal.audio.exception.AudioException;
import com.vivo.aisdk.nmt.speech.core.internal.audio.opus.OpusEncoder;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;
import com.vivo.aisdk.nmt.speech.core.internal.pcm.IPcmSaveListener;
import com.vivo.aisdk.nmt.speech.core.internal.pcm.PcmSave;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain.EventDispatcher;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain.OpusChainHandler;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain.VadChainHandler;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain.WebSocketChainHandler;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * Several threads touch the state here: handler messages run on handlerThread, provider callbacks
 * run on the provider's thread, and the poll loop runs on the shared executor. Methods that change
 * phase or module state therefore synchronize on the instance, and the fields they share are
 * volatile.
 */
public final class VivoRecognizer {

    private static final String LOG_TAG = "VivoRecognizer";

    // VAD 前端时间 单位毫秒
    private static final String KEY_VAD_FRONT_TIME = "key_vad_front_time";
    // VAD 后端时间 单位毫秒
    private static final String KEY_VAD_END_TIME = "key_vad_end_time";
    // ASR 超时时间
    private static final String KEY_ASR_OVER_TIME = "key_asr_time_out";
    // ASR 数据上传是否采用 opus 压缩 默认 false 不压缩
    private static final String KEY_OPUS_MODULE_ENABLE = "key_opus_module_enable";
    // WebSocket URL 地址
    private static final String KEY_WEBSOCKET_HOST = "key_websocket_host";
    // ASR 结果 是否将文字中的数字 转换为阿拉伯数字 默认 false
    private static final String KEY_CHINESE_TO_DIGITAL = "key_chinese_to_digital";
    // ASR 结果 是否携带标点符号 默认 false
    private static final String KEY_PUNCTUATION = "key_punctuation";
    // ASR 业务参数信息
    private static final String KEY_BUSINESS_INFO = "key_business_info";
    //音频格式
    private static final String KEY_AUDIO_FORMATS_ENCODE = "key_audio_formats_encode";
    // ASR 结果是否携带拼音 默认false
    private static final String KEY_PINYIN = "key_pinyin";
    // 待翻译语种
    private static final String KEY_LANG_FROM = "key_lang_from";
    // 翻译输出语种
    private static final String KEY_LANG_TO = "key_lagn_to";
    // 设置是 asr 识别，还是 asr + 翻译
    private static final String KEY_ENGINE_TYPE = "key_engine_type";

    // 音频编码器
    private IEncoder encoder;

    /**
     * With SOURCE retention, the annotation is dropped at compile time and has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecognizerMarker {
    }

    // 语音识别请求的唯一ID
    private static final String KEY_REQUEST_ID = "request_id";

    // VAD 开关
    private static final String KEY_VAD_ENABLE = "key_vad_enable";

    /**
     * 总体流程的超时时间
     */
    public static final int TOTAL_TIMEOUT_MS = 62 * 1000;

    /**
     * Guards the read-modify-write in markModuleClosed. volatile alone does not make `|=` atomic.
     * A separate lock lets a module be marked without taking the instance monitor.
     */
    private final Object moduleLock = new Object();

    // 已关闭模块的标志位 volatile 保证直接读内存中的数据
    private volatile int moduleClosedFlags = 0;

    /**
     * One bit per module, so closures can arrive in any order and be combined with OR.
     */
    public static final int MODULE_RECORDER = 0x01;
    public static final int MODULE_VAD = 0x02;
    public static final int MODULE_WS = 0x04;
    /**
     * 0x01 | 0x02 | 0x04 = 0x07. onAllModulesClosed ends the session only when the flags equal
     * exactly this value.
     */
    public static final int MODULE_ALL = MODULE_RECORDER | MODULE_VAD | MODULE_WS;

    // 说话状态
    public static final int SPEAK_STATE_NONE = 0;
    /**
     * speechState starts at 0 (NONE). The first ASR result or JSON message moves it to ACTIVE.
     */
    public static final int SPEAK_STATE_IDLE = 1;
    public static final int SPEAK_STATE_ACTIVE = 2;
    private static final int SPEECH_STATE_IDLE = 1;
    private static final int SPEECH_STATE_ACTIVE = 2;
    /**
     * Taken together with speechState, this detects the first result. Both are 0 until then. That
     * first result sets previousSpeechState to 0 and speechState to 2, so the "both NONE" test
     * fails for every later result.
     */
    private volatile int previousSpeechState = 0;
    private volatile int speechState = 0;

    /**
     * Shares the value 10 with MSG_RECORDER_STARTED, so a message with either name reaches the
     * MSG_START_RECORDER case in the dispatcher.
     */
    public static final int MSG_START_RECORDER = 10;
    /**
     * Shares the value 11 with MSG_RECORDING. The poll thread posts it once, when the first real
     * audio chunk arrives.
     */
    public static final int MSG_RECORDER_RUNNING = 11;

    /**************************************** 消息 ****************************************/
    public static final int MSG_PHASE_CHANGED = 1; // 阶段切换
    /**
     * MSG_VAD_FRONT_NO_SPEAK through MSG_USER_NO_SPEAK, apart from the result and status messages,
     * all land in the dispatcher's shared error branch. That branch calls handleError and records
     * endReason.
     */
    public static final int MSG_VAD_FRONT_NO_SPEAK = 2; // VAD 前端检测用户没有说话
    public static final int MSG_VAD_END_CHECK_ACTIVE = 3; // VAD 后端检测生效
    public static final int MSG_VAD_CHECK_TEXT_OVER_TIME = 4; // 兜底生效
    public static final int MSG_WS_SHAKE_HAND_SUCCESS = 5; // WebSocket 握手成功
    public static final int MSG_ASR_RESULT = 6; // ASR结果
    public static final int MSG_TRANSLATE_RESULT = 7; // 翻译结果
    public static final int MSG_TTS_RESULT = 8; // TTS结果
    public static final int MSG_MODULE_ERROR = 9; // 模块错误
    public static final int MSG_RECORDER_STARTED = 10; // 录音开始
    public static final int MSG_RECORDING = 11; // 录音中
    public static final int MSG_RECORDER_STOPPED = 12; // 录音停止
    public static final int MSG_RECORDER_ERROR = 13; // 录音错误
    public static final int MSG_WS_COMPLETE = 14; // 会话完成
    public static final int MSG_ASR_JSON = 15; // ASR JSON结果
    public static final int MSG_ASR_RESULT_OVER_TIME = 16; // 获取ASR结果超时
    public static final int MSG_POLL_AUDIO_ERROR = 19; // 轮询音频数据出错
    public static final int MSG_VAD_MODULE_CLOSED = 20; // VAD模块关闭
    public static final int MSG_WS_MODULE_CLOSED = 21; // WS模块关闭
    /**
     * Posted with a delay of TOTAL_TIMEOUT_MS (62 * 1000 = 62000 ms) when the session starts. It
     * is dropped if the queue is cleared first.
     */
    public static final int MSG_TOTAL_TIME_OUT = 22; // 总时间超时
    public static final int MSG_USER_NO_SPEAK = 23; // 用户没有说话

    /**************************************** 事件 ****************************************/
    public static final String EVENT_RECOGNIZE_START = "event_recognize_start"; // 识别开始
    public static final String EVENT_RECOGNIZE_RECORDER_START = "event_recognize_recorder_start"; // 录音开始
    public static final String EVENT_RECOGNIZE_CLOSE = "event_recognize_close"; // 识别关闭
    public static final String EVENT_ASR_STOP = "event_asr_stop"; // 停止ASR识别
    /**
     * The only event whose payload is non-null: the raw audio chunk taken from the provider by the
     * poll thread.
     */
    public static final String EVENT_RECOGNIZE_PROCESS_PCM_DATA = "event_recognize_process_pcm_data"; // 处理PCM数据
    public static final String EVENT_RECOGNIZE_START_SPEAK = "event_recognize_start_speak"; // 开始说话
    public static final String EVENT_RECOGNIZE_WS_RESULT_ASR = "event_recognize_ws_result_asr"; // ASR结果
    public static final String EVENT_TTS_PAUSE = "event_tts_pause"; // TTS暂停
    public static final String EVENT_TTS_RESUME = "event_tts_resume"; // TTS恢复

    /**
     * All timestamps come from SystemClock.elapsedRealtime, so the differences in reportEnd are
     * unaffected by wall-clock changes. A value of 0 means not yet recorded, and releaseResources
     * resets every one to 0.
     */
    private volatile long startTimeMs; // 开始时间
    private volatile long endTimeMs; // 结束时间
    private volatile long asrStopTimeMs; // 请求停止asr时间
    // 首次ASR结果时间
    private volatile long firstTextTimeMs;
    /**
     * Written on the provider's thread in onStart. It is the base for the VAD and first-text
     * durations in reportEnd.
     */
    volatile long recorderStartTimeMs; // 开始recorder时间
    private volatile long lastTextTimeMs; // 最后一个结果的上报时间
    /**
     * Read by reportEnd as the moment speech was detected. If it is never set it stays 0, and the
     * derived duration is clamped to 0.
     */
    public volatile long vadCheckTimeMs; // vad检测时间

    /**
     * 结束原因
     */
    private String endReason;

    /**
     * 错误码
     */
    private int errorCode;

    private String extraInfo;

    /**************************************** status ****************************************/

    public static final String PHASE_RECOGNIZE_PRE = "phase_recognize_pre"; // 识别前置步骤阶段
    /**
     * Phases advance in the order they are declared. stopAsr acts only in PRE or ASR_START, and
     * closeAsr does nothing once CLOSE is reached.
     */
    public static final String PHASE_RECOGNIZE_ASR_START = "phase_recognize_asr_start"; // ASR阶段
    public static final String PHASE_RECOGNIZE_ASR_STOP = "phase_recognize_asr_stop"; // ASR停止阶段
    public static final String PHASE_RECOGNIZE_CLOSE = "phase_recognize_close"; // 识别关闭阶段
    public volatile String asrPhase; // ASR状态

    /**
     * Set just before requestStopAsr. stopAsr uploads it only when it is non-empty.
     */
    private String stopReason;// 当前停止ASR 的原因

    /**
     * 录音事件回调
     */
    public AsrEventListener recordListener;

    /**
     * 语音识别结果回调
     */
    public RecognizeListener recognizeListener;

    // 录音器监听事件
    private IAudioProviderListener audioProviderListener = new IAudioProviderListener() {
        @Override
        public void onStart() {
            LogUtil.v(LOG_TAG, "recorder onStart");
            // onStart runs on the provider's thread, so it posts a message and the listener and
            // chain are notified on the handler thread. The start time is taken right after
            // posting.
            getHandler().obtainMessage(MSG_START_RECORDER).sendToTarget();
            recorderStartTimeMs = SystemClock.elapsedRealtime();
        }

        @Override
        public void onError(AudioException e) {
            // Wraps the audio error in a message. The dispatcher then checks the type of obj to
            // decide which exception reaches handleError.
            Message msg = Message.obtain();
            msg.obj = e;
            msg.what = MSG_RECORDER_ERROR;
            // The handler is null after releaseResources, so a late provider callback is dropped
            // instead of posted.
            if (getHandler() != null) {
                getHandler().sendMessage(msg);
            }
        }

        @Override
        public void onStop() {
            LogUtil.v(LOG_TAG, "recorder onStop");
            if (getHandler() != null) {
                getHandler().obtainMessage(MSG_RECORDER_STOPPED).sendToTarget();
            }
        }

        @Override
        public void onAudioDataProcess(byte[] buffer, int length) {
            // Audio is passed straight to the record listener on the provider's thread, without
            // going through the handler. The local copy keeps the call working even if
            // releaseResources nulls the field between the check and the call.
            AsrEventListener listener = recordListener;
            if (listener == null) {
                return;
            }
            listener.onAudioDataProcess(buffer, length);
        }
    };


    /**
     * 通知 TTS 暂停或恢复
     *
     * @param ttsState 10 暂停，11 恢复
     */
    private void notifyTtsState(int ttsState) {

        // Once the session is stopping or closed, pause and resume are no longer passed to the
        // chain.
        if (PHASE_RECOGNIZE_ASR_STOP.equals(asrPhase) || PHASE_RECOGNIZE_CLOSE.equals(asrPhase)) {
            return;
        }

        // Only 10 (pause) and 11 (resume) are acted on. Any other value is ignored.
        if (ttsState == 10) {
            // 暂停
            if (chain != null) {
                chain.sendEvent(EVENT_TTS_PAUSE, null);
            }
        } else if (ttsState == 11) {
            // 恢复
            if (chain != null) {
                chain.sendEvent(EVENT_TTS_RESUME, null);
            }
        }
    }

    /**
     * -- asr模块开始
     * -- 录音数据向后传递
     * -- vad模块进行端点检测
     * -- webSocket 取得结果
     * -- opus 压缩检测
     * -- 识别翻译
     * 开始语音识别
     */
    public synchronized void startRecognizer() {
        LogUtil.d(LOG_TAG, "startRecognizer");
        // Base for totalDuration in reportEnd.
        startTimeMs = SystemClock.elapsedRealtime();
        // 初始化 messageCallback
        this.messageCallback = new RecognizerHandlerCallback();
        // The thread must be started before getLooper. HandlerThread.getLooper waits until the
        // looper is ready, so the Handler created next always has a live looper.
        handlerThread.start();

        // 初始化 handler
        this.handler = new Handler(handlerThread.getLooper(), messageCallback);
        // 进入前置阶段，启动录音
        asrPhase = PHASE_RECOGNIZE_PRE;
        // Provider callbacks post through getHandler, which is already set at this point, so
        // starting the provider before the chain exists still delivers MSG_START_RECORDER.
        if (audioProvider != null) {
            audioProvider.start();
        }
        // 创建录音数据处理链
        if (chain != null) {
            // Only "pcm" input may get Opus compression. The default format is "opus", which goes
            // straight to the WebSocket handler.
            if ("pcm".equals(builder.getAudioFormat())) {
                if (builder.options.getBoolean(KEY_OPUS_MODULE_ENABLE)) {
                    int opusType;
                    // The type is 1 when the engine type is "engine_translate" and 2 for any other
                    // value, including an unset one. It reaches the encoder as "key_opus_type".
                    if ("engine_translate".equals(builder.options.getString(KEY_ENGINE_TYPE))) {
                        opusType = 1;
                    } else {
                        opusType = 2;
                    }

                    Bundle arguments = new Bundle();
                    arguments.putInt("key_opus_type", opusType);
                    // Kept in a field so that releaseResources can release the encoder when the
                    // session ends.
                    encoder = new OpusEncoder();
                    encoder.init(arguments);
                    OpusChainHandler opusChainHandler = new OpusChainHandler(encoder);
                    // The WebSocket handler gets the full options bundle and this session's
                    // handler, which it needs to post its messages back to the dispatcher.
                    WebSocketChainHandler webSocketChainHandler = new WebSocketChainHandler(builder.options, handler);
                    // WebSocket is added with addFirst before Opus, and VAD is added last further
                    // down. The insertion order is therefore websocket, opus, vad.
                    chain.addFirst("webSocketChainHandler", webSocketChainHandler);
                    chain.addFirst("opusChainHandler", opusChainHandler);
                } else {
                    WebSocketChainHandler webSocketChainHandler = new WebSocketChainHandler(builder.options, handler);
                    chain.addFirst("webSocketChainHandler", webSocketChainHandler);
                }
            } else {
                WebSocketChainHandler webSocketChainHandler = new WebSocketChainHandler(builder.options, handler);
                chain.addFirst("webSocketChainHandler", webSocketChainHandler);
            }

        }

        // 创建VAD检测
        if (builder.options.getBoolean(KEY_VAD_ENABLE, true)) {
            // Bundle.getInt returns 0 for unset front and end times. The recognizer passes itself
            // so the VAD handler can refer back to this session.
            VadChainHandler vadChainHandler = new VadChainHandler(builder.options.getInt(KEY_VAD_FRONT_TIME)
                    , builder.options.getInt(KEY_VAD_END_TIME), builder.getAudioFormat(), this);
            if (chain != null) {
                chain.addFirst("vadChainHandler", vadChainHandler);
            }
        } else {
            asrPhase = PHASE_RECOGNIZE_ASR_START;
            markModuleClosed(MODULE_VAD);
        }

        // DEBUG 模式下，保存音频数据
        if (BbklogReceiver.getInstance().isBbklogOn()) {
            if ("pcm".equals(builder.getAudioFormat())) {
                pcmSaveListener = new PcmSave(VivoAsrSpeechCore.getPcmFileCacheDir(), "pcm").getPcmSaveListener();
            } else if ("opus".equals(builder.getAudioFormat())) {
                pcmSaveListener = new PcmSave(VivoAsrSpeechCore.getOpusFileCacheDir(), "opus").getPcmSaveListener();
            }

            pcmSaveListener.onStart();
        }

        // 开始轮询音频数据
        pollThread = new PollAudioThread(audioProvider, pcmSaveListener, chain, handler);
        VivoAsrSpeechCore.getThreadPoolExecutor().execute(pollThread);

        // 开始语音识别事件
        if (chain != null) {
            // Sent after the poll thread is queued, so every handler in the chain has been added
            // before any event reaches it.
            chain.sendEvent(EVENT_RECOGNIZE_START, null);
        }
        // 开始定时
        handler.sendEmptyMessageDelayed(MSG_TOTAL_TIME_OUT, TOTAL_TIMEOUT_MS);

        // The listener is told the session has started after the total timeout has been scheduled.
        if (recognizeListener != null) {
            recognizeListener.onRecognizeStart();
        }

    }

    /**
     * Uploads why stopping was requested, tagged with the request id and app id. engineType is
     * always "1". Only stopAsr calls it, and only with a non-empty reason.
     */
    private void reportStopReason(String stopReason) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("engineType", "1");
        properties.put("requestId", String.valueOf(builder.getRequestId()));
        properties.put("businessName", VivoAsrSpeechCore.getAppId());
        properties.put("stopReason", stopReason);
        DataTracker.getInstance().upload("S33|10023", properties);
    }

    /**
     * Most setters are private, so only VivoRecognizer can call them. Outside code configures a
     * session through the public options bundle, putBooleanOption and the public audioProvider
     * field.
     */
    public static final class RecognizerBuilder {

        /**
         * Holds every setting under the KEY_ constants. The recognizer reads it directly, and the
         * same bundle is passed to WebSocketChainHandler.
         */
        public final Bundle options;

        public DefaultAudioProvider audioProvider;

        public RecognizerBuilder() {
            this.options = new Bundle();
        }

        /**
         * 设置语音识别引擎的类型
         * asr + translate
         * asr
         *
         * @param engineType
         * @return
         */
        private RecognizerBuilder setEngineType(String engineType) {
            return putStringOption(KEY_ENGINE_TYPE, engineType);
        }

        /**
         * 设置是否开启 VAD 开关
         *
         * @param enabled
         * @return
         */
        private RecognizerBuilder setVadEnabled(boolean enabled) {
            return putBooleanOption(KEY_VAD_ENABLE, enabled);
        }

        private Bundle getOptions() {
            return options;
        }

        private String getEngineType() {
            return options.getString(KEY_ENGINE_TYPE);
        }

        private boolean isVadEnabled() {
            // Defaults to true, the same default startRecognizer uses.
            return options.getBoolean(KEY_VAD_ENABLE, true);
        }

        private int getVadFrontTime() {
            return options.getInt(KEY_VAD_FRONT_TIME);
        }

        private int getVadEndTime() {
            return options.getInt(KEY_VAD_END_TIME);
        }

        private int getAsrTimeout() {
            return options.getInt(KEY_ASR_OVER_TIME);
        }

        private String getWebsocketHost() {
            return options.getString(KEY_WEBSOCKET_HOST);
        }

        private boolean isChineseToDigital() {
            return options.getBoolean(KEY_CHINESE_TO_DIGITAL);
        }

        private boolean isPunctuation() {
            return options.getBoolean(KEY_PUNCTUATION);
        }

        private boolean isOpusEnabled() {
            return options.getBoolean(KEY_OPUS_MODULE_ENABLE);
        }

        private String getBusinessInfo() {
            return options.getString(KEY_BUSINESS_INFO);
        }

        private boolean isPinyin() {
            return options.getBoolean(KEY_PINYIN);
        }

        private String getLangFrom() {
            return options.getString(KEY_LANG_FROM);
        }

        private String getLangTo() {
            return options.getString(KEY_LANG_TO);
        }

        private DefaultAudioProvider getAudioProvider() {
            return audioProvider;
        }

        /**
         * 返回一个 VivoRecognizer 对象
         *
         * @return
         */
        private VivoRecognizer build() {
            return new VivoRecognizer(this);
        }


        /**
         * 设置 VAD 前端时间
         *
         * @param vadFrontTime
         * @return
         */
        private RecognizerBuilder setVadFrontTime(int vadFrontTime) {
            options.putInt(KEY_VAD_FRONT_TIME, vadFrontTime);
            return this;
        }

        /**
         * 设置 VAD 后端时间
         *
         * @param vadEndTime
         * @return
         */
        private RecognizerBuilder setVadEndTime(int vadEndTime) {
            options.putInt(KEY_VAD_END_TIME, vadEndTime);
            return this;
        }

        /**
         * 设置 ASR 引擎 超时时间
         *
         * @param asrOverTime
         * @return
         */
        private RecognizerBuilder setAsrTimeout(int asrOverTime) {
            options.putInt(KEY_ASR_OVER_TIME, asrOverTime);
            return this;
        }

        /**
         * 设置 WebSocket 地址
         *
         * @param url
         * @return
         */
        private RecognizerBuilder setWebsocketHost(String url) {
            return putStringOption(KEY_WEBSOCKET_HOST, url);
        }

        /**
         * 设置 ASR 是否将数字转换阿拉伯数字
         *
         * @param convert true 数字转换为阿拉伯数字，false 不加转换，直接返回
         * @return
         */
        private RecognizerBuilder setChineseToDigital(boolean convert) {
            return putBooleanOption(KEY_CHINESE_TO_DIGITAL, convert);
        }

        /**
         * 设置 ASR 是否携带标点符号
         *
         * @param punctuationEnabled true 携带标点符号，false 不携带标点符号
         * @return
         */
        private RecognizerBuilder setPunctuation(boolean punctuationEnabled) {
            return putBooleanOption(KEY_PUNCTUATION, punctuationEnabled);
        }

        /**
         * 设置 ASR 引擎是否用Opus压缩 默认是 false
         *
         * @param isEnabled true 启用，false 关闭
         * @return
         */
        private RecognizerBuilder setOpusEnabled(boolean isEnabled) {
            return putBooleanOption(KEY_OPUS_MODULE_ENABLE, isEnabled);
        }

        /**
         * 设置ASR业务参数信息
         *
         * @param businessInfo
         * @return
         */
        private RecognizerBuilder setBusinessInfo(String businessInfo) {
            return putStringOption(KEY_BUSINESS_INFO, businessInfo);
        }

        /**
         * 设置ASR识别结果是否携带拼音
         *
         * @param isPinyin
         * @return
         */
        private RecognizerBuilder setPinyin(boolean isPinyin) {
            return putBooleanOption(KEY_PINYIN, isPinyin);
        }


        /**
         * 待翻译语种
         *
         * @param fromLanguage
         * @return
         */
        private RecognizerBuilder setLangFrom(String fromLanguage) {
            return putStringOption(KEY_LANG_FROM, fromLanguage);
        }

        /**
         * 翻译目标语种
         *
         * @param targetLanguage
         * @return
         */
        private RecognizerBuilder setLangTo(String targetLanguage) {
            return putStringOption(KEY_LANG_TO, targetLanguage);
        }

        public final long getRequestId() {
            // Returns 0 if no id was set. That 0 is then uploaded as the requestId property.
            return options.getLong(KEY_REQUEST_ID, 0L);
        }

        /**
         * 设置语音识别请求的唯一id
         *
         * @param requestId
         * @return
         */
        private RecognizerBuilder setRequestId(long requestId) {
            options.putLong(KEY_REQUEST_ID, requestId);
            return this;
        }

        /**
         * 设置音频格式
         *
         * @param audioFormat
         * @return
         */
        private RecognizerBuilder setAudioFormat(String audioFormat) {
            return putStringOption(KEY_AUDIO_FORMATS_ENCODE, audioFormat);
        }

        public final String getAudioFormat() {
            // Defaults to "opus" when unset. Only an explicit "pcm" enables the Opus step and the
            // pcm debug capture.
            return options.getString(KEY_AUDIO_FORMATS_ENCODE, "opus");
        }

        /**
         * 设置待识别音频提供器
         *
         * @param audioProvider
         * @return
         */
        private RecognizerBuilder setAudioProvider(DefaultAudioProvider audioProvider) {
            // The constructor reads this field once and registers the recognizer's listener on the
            // provider.
            this.audioProvider = audioProvider;
            return this;
        }

        /**
         * The one public typed setter. It writes into the same bundle the private setters use.
         */
        public final RecognizerBuilder putBooleanOption(String key, boolean value) {
            options.putBoolean(key, value);
            return this;
        }

        private RecognizerBuilder putStringOption(String key, String value) {
            options.putString(key, value);
            return this;
        }
    }

    /**
     * Runs on handlerThread, so messages from every other thread are handled one at a time in the
     * order they were posted.
     */
    final class RecognizerHandlerCallback implements Handler.Callback {

        /**
         * 分发消息
         *
         * @param msg
         * @return
         */
        private boolean dispatchMessage(Message msg) {

            switch (msg.what) {

                case MSG_PHASE_CHANGED:

                    if (msg.obj != null) {
                        // The phase is set through the synchronized setter, so stopAsr and
                        // closeAsr see it under the same lock.
                        setAsrPhase((String) msg.obj);

                        // onAsrStart fires only when the phase changes to ASR_START.
                        if (PHASE_RECOGNIZE_ASR_START.equals(msg.obj)) {
                            if (recognizeListener != null) {
                                recognizeListener.onAsrStart();
                            }
                        }

                        LogUtil.i(LOG_TAG, "ASR PHASE CHANGED phase=" + msg.obj);
                    }
                    break;
                case MSG_VAD_FRONT_NO_SPEAK:
                case MSG_MODULE_ERROR:
                case MSG_RECORDER_ERROR:
                case MSG_ASR_RESULT_OVER_TIME:
                case MSG_POLL_AUDIO_ERROR:
                case MSG_TOTAL_TIME_OUT:
                case MSG_USER_NO_SPEAK:
                    // Every error or timeout message comes here. handleError reports the error
                    // once and closes the session.
                    LogUtil.i(LOG_TAG, "!!!!!error occurred  code =" + msg.what);

                    // An exception carried in obj takes priority, and its code becomes errorCode.
                    // Only messages without one get a fixed code by message type: 30200, 30201,
                    // 30205 or 30206.
                    if (msg.obj instanceof SpeechException) {
                        handleError((SpeechException) msg.obj, null);
                        endReason = "exception";
                        errorCode = ((SpeechException) msg.obj).getCode();
                    } else if (msg.obj instanceof ServerRemoteException) {
                        handleError(null, (ServerRemoteException) msg.obj);
                        endReason = "net_remote_exception";
                        errorCode = ((ServerRemoteException) msg.obj).getCode();
                    } else {
                        // MSG_MODULE_ERROR, MSG_RECORDER_ERROR and MSG_POLL_AUDIO_ERROR have no
                        // fixed code here. Arriving without an exception object, they are only
                        // logged.
                        if (MSG_VAD_FRONT_NO_SPEAK == msg.what) {
                            handleError(new SpeechException(30200, "用户没有说话"), null);
                            endReason = "vad_begin_chckout_over_time";
                        } else if (MSG_ASR_RESULT_OVER_TIME == msg.what) {
                            handleError(new SpeechException(30201, "获取ASR结果超时"), null);
                            endReason = "get_asr_result_over_time";
                        } else if (MSG_TOTAL_TIME_OUT == msg.what) {
                            handleError(new SpeechException(30205, "语音识别总时间超时"), null);
                            endReason = "total_over_time";
                        } else if (MSG_USER_NO_SPEAK == msg.what) {
                            handleError(new SpeechException(30206, "用户没有说话"), null);
                            endReason = "user_no_speak";
                        }
                    }

                    break;

                case MSG_ASR_RESULT:

                    // Locking on the recognizer makes the first-result check and the state change
                    // one step. Only the first result sends EVENT_RECOGNIZE_START_SPEAK and
                    // records firstTextTimeMs. Later results send EVENT_RECOGNIZE_WS_RESULT_ASR.
                    synchronized (VivoRecognizer.this) {
                        if (previousSpeechState == SPEAK_STATE_NONE && speechState == SPEAK_STATE_NONE) {
                            previousSpeechState = speechState;
                            speechState = SPEAK_STATE_ACTIVE;
                            chain.sendEvent(EVENT_RECOGNIZE_START_SPEAK, null);
                            // 首次结果
                            firstTextTimeMs = SystemClock.elapsedRealtime();
                        } else {
                            chain.sendEvent(EVENT_RECOGNIZE_WS_RESULT_ASR, null);
                        }
                    }

                    WsAsrResult wsAsrResult = (WsAsrResult) msg.obj;
                    if (wsAsrResult != null && wsAsrResult.getData() != null) {

                        String text = wsAsrResult.getData().getText();

                        // Partial results with empty text are not passed to the listener.
                        if (!TextUtils.isEmpty(text)) {
                            recognizeListener.onAsrResult(wsAsrResult);
                        }

                        // On the last result, non-empty text ends the session normally. A VAD code
                        // of 1 sets endReason to "cloud_vad_get_all_result", and any other code to
                        // "normal_get_all_result". Empty text is an error: 30206 when the VAD code
                        // is 2, otherwise 30213.
                        if (wsAsrResult.getData().isLast()) {
                            if (!TextUtils.isEmpty(text)) {
                                // 直接以asr结果为最终结果
                                if (wsAsrResult.getVadCode() == 1) {
                                    // 云端 VAD 检测到结束
                                    endReason = "cloud_vad_get_all_result";
                                } else {
                                    endReason = "normal_get_all_result";
                                }
                                // 本地记录一下
                                if (lastTextTimeMs == 0) {
                                    // Recorded only if still 0, so the earliest final-result time
                                    // wins. reportEnd uses it for asrLastTextDuration.
                                    lastTextTimeMs = SystemClock.elapsedRealtime();
                                }
                                // A complete final result closes right away and does not wait for
                                // MSG_WS_COMPLETE.
                                finishAsr();
                            } else {
                                // 云端 VAD 检测为 用户没有说话
                                if (wsAsrResult.getVadCode() == 2) {
                                    handleError(new SpeechException(30206
                                            , "cloud vad bos ， user not speak"), null);
                                    endReason = "user_no_speak";
                                } else {
                                    handleError(new SpeechException(30213
                                            , "get response, but no result data return"), null);
                                    endReason = "no_result_data";
                                }
                            }
                        }
                    }

                    break;

                case MSG_TRANSLATE_RESULT:
                    if (recognizeListener != null) {
                        recognizeListener.onTranslateResult((String) msg.obj);
                    }
                    break;

                case MSG_TTS_RESULT:
                    if (recognizeListener != null) {
                        recognizeListener.onTtsResult((byte[]) msg.obj);
                    }
                    break;

                case MSG_START_RECORDER:
                    if (recordListener != null) {
                        recordListener.onRecordStart();
                    }

                    synchronized (VivoRecognizer.this) {
                        if (chain != null) {
                            // Tells the chain the recorder is running, after the record listener
                            // has been notified.
                            chain.sendEvent(EVENT_RECOGNIZE_RECORDER_START, null);
                        }
                    }
                    break;
                case MSG_RECORDER_RUNNING:
                    if (recognizeListener != null) {
                        recognizeListener.onRecording();
                    }
                    break;
                case MSG_RECORDER_STOPPED:
                    if (recordListener != null) {
                        recordListener.onRecordStop();
                    }

                    // Finishes the debug capture file once the recorder has stopped.
                    synchronized (VivoRecognizer.this) {
                        if (pcmSaveListener != null) {
                            pcmSaveListener.onEnd();
                        }
                    }

                    LogUtil.i(LOG_TAG, "recorder module closed");
                    // Closure of the recorder module is one of the three required before the
                    // session can end.
                    markModuleClosed(MODULE_RECORDER);
                    onAllModulesClosed();
                    break;
                case MSG_WS_SHAKE_HAND_SUCCESS:
                    if (msg.obj != null) {
                        // Passes the handshake result to the recognize listener when the message
                        // carries one.
                        recognizeListener.onWsShakeHandSuccess((WsResult) msg.obj);
                    }
                    break;
                case MSG_VAD_END_CHECK_ACTIVE:
                    LogUtil.i(LOG_TAG, "vad end check active");
                    // The reason is stored first so that stopAsr can upload it.
                    stopReason = "vad_end_check_active";
                    requestStopAsr();
                    break;
                case MSG_VAD_CHECK_TEXT_OVER_TIME:
                    LogUtil.i(LOG_TAG, "兜底生效");
                    stopReason = "vad_check_text_over_time";
                    requestStopAsr();
                    break;
                case MSG_WS_COMPLETE:
                    LogUtil.i(LOG_TAG, "session on complete");
                    // The WebSocket session is over. closeAsr closes the chain whatever phase the
                    // session is in, unless it is already closed.
                    closeAsr();
                    break;
                case MSG_ASR_JSON:
                    synchronized (VivoRecognizer.this) {
                        // Same first-result detection as MSG_ASR_RESULT, applied to the JSON
                        // result stream.
                        if (previousSpeechState == SPEAK_STATE_NONE && speechState == SPEAK_STATE_NONE) {
                            previousSpeechState = speechState;
                            speechState = SPEAK_STATE_ACTIVE;
                            chain.sendEvent(EVENT_RECOGNIZE_START_SPEAK, null);
                            // 首次结果
                            firstTextTimeMs = SystemClock.elapsedRealtime();
                        } else {
                            chain.sendEvent(EVENT_RECOGNIZE_WS_RESULT_ASR, null);
                        }
                    }

                    if (recognizeListener != null) {
                        recognizeListener.onAsrJson((String) msg.obj);
                    }
                    // arg1 为 1 表示最后一个结果
                    if (msg.arg1 == 1) {
                        endReason = "normal_get_all_result";
                        if (lastTextTimeMs == 0) {
                            lastTextTimeMs = SystemClock.elapsedRealtime();
                        }
                    }
                    break;
                case MSG_WS_MODULE_CLOSED:
                    LogUtil.i(LOG_TAG, "WS module closed");
                    markModuleClosed(MODULE_WS);
                    onAllModulesClosed();
                    break;
                case MSG_VAD_MODULE_CLOSED:
                    LogUtil.i(LOG_TAG, "VAD module closed");
                    markModuleClosed(MODULE_VAD);
                    onAllModulesClosed();
                    break;
                default:
                    break;
            }

            // Returning false lets Handler also run its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }

        @Override
        public boolean handleMessage(Message msg) {
            return dispatchMessage(msg);
        }
    }

    private RecognizerBuilder builder;
    private DefaultAudioProvider audioProvider;
    private HandlerThread handlerThread;
    public EventDispatcher chain;
    private Handler handler;
    private IPcmSaveListener pcmSaveListener;
    private PollAudioThread pollThread;
    private RecognizerHandlerCallback messageCallback;

    /**
     * Registers the listener and creates the thread and chain but starts nothing. startRecognizer
     * must run before any message can be handled.
     */
    public VivoRecognizer(RecognizerBuilder builder) {
        this.builder = builder;

        audioProvider = builder.audioProvider;
        if (audioProvider != null) {
            audioProvider.setProviderListener(audioProviderListener);
        }

        this.handlerThread = new HandlerThread("VivoRecognizer_handlerThread");
        this.chain = new EventDispatcher();
    }

    private String getAsrPhase() {
        return asrPhase;
    }

    /**
     * 设置 录音事件 监听器
     *
     * @param listener
     */
    private void setRecordListener(AsrEventListener listener) {
        this.recordListener = listener;
    }

    /**
     * 设置 识别结果 监听器
     *
     * @param listener
     */
    private void setRecognizeListener(RecognizeListener listener) {
        this.recognizeListener = listener;
    }

    /**
     * Synchronized so phase writes from the handler thread and from stop and close calls do not
     * interleave.
     */
    private synchronized void setAsrPhase(String asrPhase) {
        LogUtil.d(LOG_TAG, "setAsrPhase asrPhase==" + asrPhase);
        this.asrPhase = asrPhase;
    }

    /**
     * 设置vadDetect Check的详细时间 之后可以直接取来进行计算
     * @param vadCheckTime
     */
    private void setVadCheckTime(long vadCheckTime) {
        this.vadCheckTimeMs = vadCheckTime;
    }

    /**
     * 关闭ASR语音识别
     */
    private synchronized void finishAsr() {
        closeAsr();
    }

    /**
     * 停止录音，停止识别，等待剩余结果
     */
    private synchronized void requestStopAsr() {
        stopAsr();
    }

    /**
     * 检测所有模块是否关闭，如果都关闭了，直接做关闭操作
     */
    private synchronized void onAllModulesClosed() {
        if (moduleClosedFlags == MODULE_ALL) {
            LogUtil.i(LOG_TAG, "all module have closed success");
            handler.removeCallbacksAndMessages(null);
            handlerThread.getLooper().quit();

            // 结束时间
            endTimeMs = SystemClock.elapsedRealtime();
            reportEnd(endReason, errorCode);

            if (recognizeListener != null) {
                recognizeListener.onRecognizeEnd();
            }
            // 释放资源
            releaseResources();
        }
    }

    /**
     * 上报识别总结
     *
     * @param endReason
     * @param errorCode 0 代表正常结束，其它表示错误
     */
    private void reportEnd(String endReason, int errorCode) {

        HashMap<String, String> properties = new HashMap<>();
        properties.put("engineType", "1");
        properties.put("requestId", String.valueOf(builder.getRequestId()));
        properties.put("businessName", VivoAsrSpeechCore.getAppId());

        if (errorCode == 0) {
            properties.put("totalDuration", String.valueOf((endTimeMs - startTimeMs) < 0 ? 0 : (endTimeMs - startTimeMs)));
            properties.put("vadCheckSpeakStartDuration", String.valueOf((vadCheckTimeMs - recorderStartTimeMs) < 0 ? 0 : (vadCheckTimeMs - recorderStartTimeMs)));
            properties.put("asrFirstTextDuration", String.valueOf((firstTextTimeMs - recorderStartTimeMs) < 0 ? 0 : (firstTextTimeMs - recorderStartTimeMs)));
            properties.put("asrLastTextDuration", String.valueOf((lastTextTimeMs - asrStopTimeMs) >= 0 ? (lastTextTimeMs - asrStopTimeMs) : 0));
        }
        properties.put("endReason", endReason);
        properties.put("errorCode", String.valueOf(errorCode));
        DataTracker.getInstance().upload("S33|10024", properties);
    }

    /**
     * 结束一次asr识别 但是还没有停止本次asr识别状态
     * 状态：请求后端结果，同时本地录音执行结束，vad检测执行结束
     */
    private synchronized void stopAsr() {
        // 处于前置阶段，还没有录音数据
        if (PHASE_RECOGNIZE_PRE.equals(asrPhase)) {
            // No speech has been accepted yet, so the stop is treated as the user not speaking.
            // The queue is cleared, including the total timeout, and MSG_USER_NO_SPEAK is posted.
            // That message then reaches handleError and closeAsr.
            LogUtil.i(LOG_TAG, "执行停止ASR识别，PHASE_RECOGNIZE_PRE");
            this.asrPhase = PHASE_RECOGNIZE_ASR_STOP;

            // 清空消息队列，并按用户没有说话处理
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.obtainMessage(MSG_USER_NO_SPEAK).sendToTarget();
            }

            // 关闭 audioProvider 和 轮询线程
            if (audioProvider != null) {
                audioProvider.stop();
            }
            if (pollThread != null) {
                pollThread.stopPolling();
            }

            asrStopTimeMs = SystemClock.elapsedRealtime();
            // 原因
            if (!TextUtils.isEmpty(stopReason)) {
                reportStopReason(stopReason);
            }
        } else if (PHASE_RECOGNIZE_ASR_START.equals(asrPhase)) {
            LogUtil.i(LOG_TAG, "执行停止ASR识别");
            this.asrPhase = PHASE_RECOGNIZE_ASR_STOP;

            // 关闭录音
            if (audioProvider != null) {
                audioProvider.stop();
            }

            if (pollThread != null) {
                pollThread.stopPolling();
            }

            // 关闭后端请求
            if (chain != null) {
                chain.sendEvent(EVENT_ASR_STOP, null);
            }

            asrStopTimeMs = SystemClock.elapsedRealtime();
            if (!TextUtils.isEmpty(stopReason)) {
                reportStopReason(stopReason);
            }
        }
    }

    /**
     * 关闭语音识别 会直接关闭后端socket请求 不会等待后端
     */
    private synchronized void closeAsr() {
        // From PRE or ASR_START, audio input is stopped and the session closed in one step. From
        // ASR_STOP, input is already stopped, so only the chain is closed. In CLOSE nothing
        // happens, so repeated calls have no effect.
        if (asrPhase.equals(PHASE_RECOGNIZE_PRE) || asrPhase.equals(PHASE_RECOGNIZE_ASR_START)) {
            // stop 流程
            LogUtil.i(LOG_TAG, "carry out stop and close asr recognize");

            if (audioProvider != null) {
                audioProvider.stop();
            }

            if (pollThread != null) {
                pollThread.stopPolling();
            }

            this.asrPhase = PHASE_RECOGNIZE_CLOSE;
            asrStopTimeMs = SystemClock.elapsedRealtime();

            // The close event is sent before chain.stop so the handlers still receive it.
            if (chain != null) {
                // 发送关闭识别事件
                chain.sendEvent(EVENT_RECOGNIZE_CLOSE, null);
                // 停止事件发送
                chain.stop();
            }
        } else if (asrPhase.equals(PHASE_RECOGNIZE_ASR_STOP)) {
            // close 流程
            LogUtil.i(LOG_TAG, "carry out close asr recognize");

            this.asrPhase = PHASE_RECOGNIZE_CLOSE;

            if (chain != null) {
                // 发送关闭识别事件
                chain.sendEvent(EVENT_RECOGNIZE_CLOSE, null);
                // 停止事件发送
                chain.stop();
            }
        }
    }

    /**
     * 释放asr识别资源
     */
    private synchronized void releaseResources() {
        // 最后置空
        this.asrStopTimeMs = 0;
        this.handler = null;
        this.messageCallback = null;
        this.handlerThread = null;
        this.pollThread = null;
        this.chain.release();
        this.chain = null;
        this.audioProvider = null;

        this.pcmSaveListener = null;

        this.recordListener = null;
        this.recognizeListener = null;
        this.stopReason = "";
        this.endReason = "";
        this.errorCode = 0;


        this.startTimeMs = 0;
        this.endTimeMs = 0;
        this.recorderStartTimeMs = 0;
        this.asrStopTimeMs = 0;
        this.vadCheckTimeMs = 0;
        this.firstTextTimeMs = 0;
        this.lastTextTimeMs = 0;
        if (encoder != null) {
            encoder.release();
        }
    }

    /**
     * Synchronized so provider threads read the handler under the same lock that releaseResources
     * uses when it nulls it.
     */
    public synchronized Handler getHandler() {
        return handler;
    }

    /**
     * 用户主动停止语音识别
     */
    public synchronized void stopByUser() {
        stopReason = "user_stop";
        requestStopAsr();
    }

    /**
     * 释放当前asr识别
     */
    public synchronized void cancelByUser() {
        endReason = "user_cancle";
        finishAsr();
    }

    /**
     * 向录音部分喂音频数据
     *
     * @param buffer
     */
    public synchronized void feedAudio(byte[] buffer) {
        if (buffer != null && audioProvider != null) {
            audioProvider.onFeedData(buffer);
        }
    }

    /**
     * 处理所有异常
     *
     * @param exception 内部异常集合
     * @param error     服务器远程异常
     */
    private synchronized void handleError(SpeechException exception, ServerRemoteException error) {
        LogUtil.i(LOG_TAG, "handleOnError");

        if (!PHASE_RECOGNIZE_CLOSE.equals(asrPhase)) {
            if (recognizeListener != null) {
                recognizeListener.onRecognizedError(exception, error);
            }

            closeAsr();
        }
    }

    /**
     * OR is idempotent, so a module that reports closure twice changes nothing.
     */
    private void markModuleClosed(int module) {
        synchronized (moduleLock) {
            this.moduleClosedFlags |= module;
        }
    }

    /**
     * Moves audio from the provider into the chain on an executor thread. It talks back to the
     * recognizer only through messages posted to the handler.
     */
    static final class PollAudioThread implements Runnable {

        // 是否继续轮询
        private boolean running;
        // 是否已通知录音中
        private boolean recordStarted;

        // 音频提供器
        private DefaultAudioProvider audioProvider;

        private IPcmSaveListener saveListener;

        private EventDispatcher chain;

        private Handler handler;

        private static final String LOG_TAG = "PollAudioDataThread";

        public PollAudioThread(DefaultAudioProvider audioProvider
                , IPcmSaveListener pcmSaveListener, EventDispatcher chain, Handler handler) {
            this.running = true;
            this.recordStarted = false;
            this.audioProvider = audioProvider;
            this.saveListener = pcmSaveListener;
            this.chain = chain;
            this.handler = handler;
        }

        /**
         * 停止轮询线程
         */
        public synchronized void stopPolling() {
            LogUtil.i(LOG_TAG, "call stopPollThread");
            this.running = false;
            if (audioProvider != null) {
                audioProvider.putPoisonData();
            }
        }

        @Override
        public void run() {
            LogUtil.i(LOG_TAG, "PollAudioDataThread start");

            if (audioProvider == null) {
                LogUtil.e(LOG_TAG, "PollAudioDataThread audioProvider == null");
                return;
            }

            LogUtil.i(LOG_TAG, "queue size before run =" + audioProvider.getQueueSize());
            try {
                while (this.running) {
                    // A null chunk is skipped and the loop checks running again.
                    byte[] data = audioProvider.poolAudioData();
                    if (data != null) {
                        // 读到结束标记数据，停止轮询
                        if (audioProvider.isPoisonData(data)) {
                            break;
                        }

                        // MSG_RECORDER_RUNNING is posted once per session, on the first real
                        // chunk.
                        if (!recordStarted) {
                            recordStarted = true;
                            // 异步发送录音中事件
                            if (handler != null) {
                                handler.obtainMessage(MSG_RECORDER_RUNNING).sendToTarget();
                            }
                        }

                        // 向后传递音频数据
                        if (chain != null) {
                            // Each chunk passes through the chain before it is written to the
                            // debug file, so both see the same data in the same order.
                            chain.sendEvent(EVENT_RECOGNIZE_PROCESS_PCM_DATA, data);
                        }

                        if (saveListener != null) {
                            saveListener.onBuffer(data, data.length);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "PollAudioDataThread error e=" + e.toString());
                // A SpeechException is forwarded as is. Any other exception is wrapped with code
                // 30210 and its message, so the dispatcher's error branch always receives a
                // SpeechException.
                if (e instanceof SpeechException) {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_POLL_AUDIO_ERROR;
                        msg.obj = e;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_POLL_AUDIO_ERROR;
                        msg.obj = new SpeechException(30210, e.getMessage());
                        handler.sendMessage(msg);
                    }
                }
            } finally {
                LogUtil.i(LOG_TAG, "PollAudioDataThread closed");
                // References are dropped however the loop ends, so a finished poll thread holds
                // neither the provider nor the handler.
                running = false;
                audioProvider = null;
                saveListener = null;
                chain = null;
                handler = null;
            }
        }
    }
}
