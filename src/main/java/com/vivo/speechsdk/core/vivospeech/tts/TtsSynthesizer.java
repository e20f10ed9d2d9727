/*
 * Runs one online text-to-speech request. speak validates the request bundle, writes defaults back
 * into it, and builds chains of handlers for the current sentence and, optionally, the following
 * one. The Handler passed in is shared with every chain, and handleMessage turns its messages into
 * state changes, listener callbacks posted on the engine's UI handler, timeout handling and
 * tracking uploads. currentTask and nextTask are static, so all instances share them: a later
 * speak call whose text, speaker and speed match the prepared nextTask plays that chain instead of
 * building a new one. State moves from IDLE to PLAYING or PAUSED and ends in COMPLETED and then
 * CLOSED, and speak is accepted only in IDLE.
 */
package com.vivo.speechsdk.core.vivospeech.tts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.base.utils.NetworkUtil;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.SynthesizeService;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;
import com.vivo.speechsdk.core.vivospeech.tts.handler.ChannelEventHandler;
import com.vivo.speechsdk.core.vivospeech.tts.handler.LogHandler;
import com.vivo.speechsdk.core.vivospeech.tts.handler.OpusDecoderHandler;
import com.vivo.speechsdk.core.vivospeech.tts.handler.PcmPlayerHandler;
import com.vivo.speechsdk.core.vivospeech.tts.handler.TtsChannelChain;
import com.vivo.speechsdk.core.vivospeech.tts.handler.WebSocketHandler2;
import com.vivo.speechsdk.core.vivospeech.tts.exception.VivoTtsException;
import com.vivo.speechsdk.core.vivospeech.tts.log.LogCollector;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

import java.util.HashMap;
import java.util.Map;

public final class TtsSynthesizer implements Handler.Callback, SynthesizeService {
    /**
     * isSpeaking depends on this numeric order: only PLAYING and PAUSED lie above IDLE and at or
     * below PAUSED.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_CLOSED = 4;

    /**
     * These are the message codes dispatched in handleMessage; any other code is ignored there.
     */
    public static final int MSG_PLAY_BEGIN = 1;
    public static final int MSG_PAUSED = 2;
    public static final int MSG_RESUMED = 3;
    public static final int MSG_COMPLETED = 4;
    public static final int MSG_RESULT= 5;
    public static final int MSG_BUNDLE = 6;
    public static final int MSG_TIMEOUT = 7;
    public static final int MSG_EXCEPTION = 8;
    public static final int MSG_BUFFER_READY = 9; // 缓冲就绪后开始合成下一句

    private static final String LOG_TAG = "VivoSynthesizer";
    /**
     * A gap of at least this many milliseconds between two result packets counts as a stall in
     * handleResult.
     */
    private static final int STUCK_THRESHOLD_MS = 1000;

    /**
     * Only setState writes state under this lock, while the synchronized methods lock on the
     * instance itself, so the two locks do not exclude each other.
     */
    private final Object stateLock = new Object();
    private String sid;
    private String appKey;
    private String appId;
    private String manufacturer;

    /**
     * Several paths read this field without stateLock, such as closeSession and handleError;
     * volatile makes the latest write visible to them.
     */
    private volatile int state = STATE_IDLE;

    private VivoTtsEngine engine;
    private SpeechRequest request;
    private ISynthesizeListener listener;
    private Handler handler;
    /**
     * Reassigned on each speak call. It decides whether createTask adds a PcmPlayerHandler, and
     * when it is false the final data packet in handleResult triggers completion directly.
     */
    private boolean playSound = true; // 是否播放音频
    /**
     * Assigned only in handleError, so it stays 0 unless an error occurred; notifyCompleted
     * uploads it.
     */
    private int errorCode;

    /**
     * speak accepts only 500 to 60000 inclusive; the value is the delay for every MSG_TIMEOUT
     * sent.
     */
    private int timeoutMs;  // 客户端设置的超时时间

    private long requestId;

    /**
     * Static, so a chain started by one instance can be closed by another instance's speak or
     * error handling.
     */
    private static TtsChannelChain currentTask;
    /**
     * Prepared chain for the next sentence; it may outlive the instance that created it, and a
     * later speak call may adopt it as currentTask.
     */
    private static TtsChannelChain nextTask;

    /**
     * Set by stop and forceStop, cleared at the start of speak, and uploaded as user_stop on
     * completion.
     */
    public volatile boolean userStopped = false;

    // 上一包音频数据到达的时间，以及最近一次间隔超过阈值时的时间，用于上报卡顿
    private long firstDataTime = 0L;
    /**
     * Holds the timestamp of the latest packet that arrived after a stall, not a duration.
     */
    private long stuckTime = 0L;

    private static int calculatePercent(int offset, int total) {
        int percent = (int) ((offset + 1) * 100 / (total * 1.0));
        return percent <= 100 ? percent < 0 ? 0 : percent : 100;
    }

    /**
     * 释放资源等数据收尾
     */
    private void closeSession() {
        // This guard lets both notifyCompleted and handleError call closeSession without sending
        // onEnd twice.
        if(state == STATE_IDLE || STATE_CLOSED == state)
            return;

        LogUtil.d(LOG_TAG, "close state = " + state);
        setState(STATE_CLOSED);

        // Drops every pending message, including a MSG_TIMEOUT still armed, so no late error fires
        // after the close.
        handler.removeCallbacksAndMessages(null);

        // Posted to the same UI handler as the earlier callbacks, so onEnd runs after an
        // onPlayCompleted or onError posted before it.
        TtsSynthesizer.this.engine.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnd();
                }
                clearTaskState();
            }
        });
    }

    /**
     * Runs on the UI thread after onEnd. A prepared nextTask is kept for reuse unless its
     * channelName is empty.
     */
    private synchronized void clearTaskState() {
        if (nextTask != null && TextUtils.isEmpty(nextTask.channelName)) {
            closeTask(nextTask);
            nextTask = null;
        }
        LogCollector.clear();
    }

    /**
     * No state change here; startPlayback has already set PLAYING.
     */
    private synchronized void notifyPlayBegin() {
        if (TtsSynthesizer.this.engine != null) {
            TtsSynthesizer.this.engine.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlayBegin();
                    }
                }
            });
        }
    }

    /**
     * State becomes PAUSED only when MSG_PAUSED arrives, not when pause is called.
     */
    private synchronized void notifyPaused() {
        setState(STATE_PAUSED);
        if (TtsSynthesizer.this.engine != null) {
            TtsSynthesizer.this.engine.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSpeakPaused();
                    }
                }
            });
        }
    }

    private synchronized void notifyResumed() {
        setState(STATE_PLAYING);
        if (TtsSynthesizer.this.engine != null) {
            TtsSynthesizer.this.engine.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSpeakResumed();
                    }
                }
            });
        }
    }

    /**
     * Closes only currentTask; nextTask stays open so a following speak can reuse it.
     */
    private synchronized void notifyCompleted() {
        setState(STATE_COMPLETED);
        if (engine != null) {
            closeTask(currentTask);
            TtsSynthesizer.this.engine.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlayCompleted();
                    }
                }
            });
        }
        // The upload reads LogCollector slots 2, 4 and 8, so this duration must be recorded before
        // the params are built; LogCollector is cleared only later in clearTaskState.
        LogCollector.duration(4, true);
        Map<String, String> params = buildReportParams();
        params.put("text_duration", String.valueOf(LogCollector.get(2)));
        params.put("duration", String.valueOf(LogCollector.get(4)));
        params.put("sid", sid);
        params.put("stuck", String.valueOf(stuckTime));
        params.put("play_duration", String.valueOf(LogCollector.get(8)));
        params.put("use_pkg", VivoTtsSpeechCore.getPkg());  // SDK接入方的包名
        params.put("error_code", String.valueOf(errorCode));
        params.put("business_name", appId);
        params.put("user_stop", String.valueOf(userStopped));
        params.put("connReuse", "1");
        DataTracker.getInstance().upload("S33|10011", params);
        // Called after the upload; it moves the state from COMPLETED to CLOSED and posts onEnd.
        closeSession();
    }

    private boolean isUserStopped() {
        return userStopped;
    }

    private void reportSpeakEvent() {
        Map<String, String> params = buildReportParams();
        params.put("text_duration", String.valueOf(LogCollector.get(2)));
        params.put("duration", String.valueOf(LogCollector.get(4)));
        params.put("sid", sid);
        params.put("stuck", String.valueOf(stuckTime));
        params.put("play_duration", String.valueOf(LogCollector.get(8)));
        params.put("use_pkg", VivoTtsSpeechCore.getPkg());
        params.put("error_code", String.valueOf(errorCode));
        params.put("business_name", appId);
        params.put("user_stop", String.valueOf(userStopped));
        params.put("connReuse", "1");
        DataTracker.getInstance().upload("S33|10011", params);
    }

    private int getState() {
        return state;
    }

    private void setState(int state) {
        synchronized (stateLock) {
            this.state = state;
            LogUtil.i(LOG_TAG, "set state =" + state);
        }
    }

    /**
     * Both helpers accept null, because either static chain may be unset; closeTask sends a close
     * event and stopTask a user-stop event before stopping the chain.
     */
    private static void closeTask(TtsChannelChain handler) {
        if (handler != null) {
            handler.fireProcess("event_tts_close", null);
            handler.stop();
        }
    }

    private static void stopTask(TtsChannelChain handler) {
        if (handler != null) {
            handler.fireProcess("event_tts_user_stop", null);
            handler.stop();
        }
    }

    /**
     * Only stores the collaborators; nothing is built or sent until speak.
     */
    public TtsSynthesizer(VivoTtsEngine engine, SpeechRequest request, ISynthesizeListener listener, Handler handler) {
        this.engine = engine;
        this.request = request;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Returning false means, under Handler.Callback rules, that the Handler's own handleMessage
     * also runs for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.i(LOG_TAG, "handle message " + msg.what);
        switch (msg.what) {
            case MSG_BUFFER_READY: {
                // Only a nextTask whose level is 0 is started early; the TRUE argument is the same
                // flag speak passes when it starts a reused chain's successor.
                if (nextTask != null && nextTask.level == 0) {
                    try {
                        String content = nextTask.channelName;
                        // 单句最大10240字节
                        if (!TextUtils.isEmpty(content) && content.getBytes().length <= 10240) {
                            nextTask.fireProcess("event_tts_start", Boolean.TRUE);
                        }
                    } catch (RuntimeException e) {
                        LogUtil.e(LOG_TAG, "onBufferReady", e);
                        closeTask(nextTask);
                    }
                }
            }
            break;
            case MSG_PLAY_BEGIN:
                LogCollector.duration(1, true);
                LogCollector.begin(8);
                notifyPlayBegin();
                break;
            case MSG_PAUSED:
                notifyPaused();
                break;
            case MSG_RESUMED:
                notifyResumed();
                break;
            // Ends the recorded play duration before notifyCompleted builds its report from
            // LogCollector.
            case MSG_COMPLETED:
                LogUtil.i(LOG_TAG, "TTS Completed");
                LogCollector.duration(8, true);
                notifyCompleted();
                break;
            case MSG_RESULT:
                // instanceof also rejects a null obj, so an empty message is ignored.
                if (msg.obj instanceof TtsResult) {
                    LogCollector.duration(2, true);
                    handleResult((TtsResult) msg.obj);
                }
                break;
            case MSG_BUNDLE: {
                if (msg.obj instanceof Bundle) {
                    handleProgress((Bundle) msg.obj);
                }
            }
            break;
            // Reported with errorType 0; 40110 is also the code speak returns for an out-of-range
            // timeout.
            case MSG_TIMEOUT:
                LogUtil.i(LOG_TAG, "get tts result time out");
                handleError(40110, "get tts result time out");
                reportError(40110, 0);
                break;
            // ServerRemoteException is reported with errorType 1 and the other two exception types
            // with 0; any other obj type is ignored.
            case MSG_EXCEPTION: {
                LogUtil.i(LOG_TAG, "msg synthesize exception");
                if (msg.obj instanceof VivoNetException) {
                    handleError(((VivoNetException) msg.obj).getCode(), ((VivoNetException) msg.obj).getMsg());
                    reportError(((VivoNetException) msg.obj).getCode(), 0);
                } else if (msg.obj instanceof ServerRemoteException) {
                    handleError(((ServerRemoteException) msg.obj).getCode(), ((ServerRemoteException) msg.obj).getMsg());
                    reportError(((ServerRemoteException) msg.obj).getCode(), 1);
                } else if (msg.obj instanceof VivoTtsException) {
                    handleError(((VivoTtsException) msg.obj).getCode(), ((VivoTtsException) msg.obj).getMsg());
                    reportError(((VivoTtsException) msg.obj).getCode(), 0);
                }
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * 上报合成错误
     */
    private void reportError(int errorCode, int errorType) {
        Map<String, String> params = buildReportParams();
        params.put("sid", sid);
        params.put("business_name", appId);
        params.put("errorType", String.valueOf(errorType));
        params.put("error_code", String.valueOf(errorCode));
        DataTracker.getInstance().upload("S33|10012", params);
    }

    /**
     * 将播放进度回调给业务侧
     */
    private synchronized void handleProgress(final Bundle bundle) {
        if(bundle != null){
            final int percent = bundle.getInt("percent");
            final int beginPos = bundle.getInt("beginPos");
            final int endPos = bundle.getInt("endPos");
            if(TtsSynthesizer.this.engine != null) {
                TtsSynthesizer.this.engine.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPlayProgress(percent, beginPos, endPos);
                    }
                });
            }
        }
    }

    /**
     * Posts onError, then closes both chains and the session, so onEnd follows onError on the UI
     * handler.
     */
    private synchronized void handleError(final int errorCode, final String errorMsg) {
        LogUtil.d(LOG_TAG, "handleOnError errorCode = " + errorCode + " errorMsg = " + errorMsg);
        // Recorded before the closed check, so an error arriving after the close still updates the
        // code.
        this.errorCode = errorCode;
        if(STATE_CLOSED == state)
            return;

        TtsSynthesizer.this.engine.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(errorCode, errorMsg);
                }
            }
        });
        closeTask(currentTask);
        closeTask(nextTask);
        closeSession();
    }

    /**
     * Builds a chain for one sentence with the text as its name; each call creates new handler
     * instances.
     */
    private TtsChannelChain createTask(String mfr, int audioEncode, int audioStreamType, boolean playDuckOthers,
                                       int sampleRate, String content, SpeechRequest request) {
        TtsChannelChain handlerChain = new TtsChannelChain(handler, content, request);
        handlerChain.addFirst("event", new ChannelEventHandler(handlerChain));
        handlerChain.addFirst("log", new LogHandler());
        if (playSound) {
            handlerChain.addFirst("pcmPlayer", new PcmPlayerHandler(handlerChain, audioStreamType, sampleRate, playDuckOthers));
        }
        // Decoder choice: manufacturer "i" always gets OpusDecoderHandler(sampleRate, 2), whatever
        // the encode; any other manufacturer gets OpusDecoderHandler(sampleRate, 1) only when
        // audioEncode is 1, and no decoder otherwise.
        if ("i".equals(mfr)) {
            handlerChain.addFirst("opusDecoder", new OpusDecoderHandler(sampleRate, 2));
        } else if (audioEncode == 1){
            handlerChain.addFirst("opusDecoder", new OpusDecoderHandler(sampleRate, 1));
        }
        handlerChain.addFirst("websocket", new WebSocketHandler2(this, handlerChain, this.request, content));
        return handlerChain;
    }

    /**
     * @return 是否停止流程
     */
    private boolean startTask(String mfr, int audioEncode, int audioStreamType, boolean playDuckOthers,
                              int sampleRate, String content, String nextContent, SpeechRequest request) {

        try {
            // Must be assigned before startPlayback, which fires its events on currentTask.
            currentTask = createTask(mfr, audioEncode, audioStreamType, playDuckOthers, sampleRate, content, request);
            // send play Event
            startPlayback(false, true);

            // 创建下一句合成
            // 单句最大10240字节
            if (!TextUtils.isEmpty(nextContent) && nextContent.getBytes().length <= 10240) {
                // Built but not started here; it starts when MSG_BUFFER_READY finds its level at
                // 0.
                nextTask = createTask(mfr, audioEncode, audioStreamType, playDuckOthers, sampleRate, nextContent, request);
            } else {
                // Without a valid next sentence, any earlier prepared chain is dropped without
                // being closed here.
                if (nextTask != null) {
                    nextTask = null;
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, "vivoSynthesizer start error=" + e.toString());
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            return true;
        }
        return false;
    }

    /**
     * hasStart true means the chain already received event_tts_start while it was being prepared,
     * so only the play event is sent; sendTimeout decides whether a new MSG_TIMEOUT is armed.
     */
    private void startPlayback(boolean hasStart, boolean sendTimeout) {
        if (!hasStart) {
            currentTask.fireProcess("event_tts_start", null);
        }

        currentTask.fireProcess("event_tts_play", null);
        setState(STATE_PLAYING);

        if (handler != null) {
            // Any older timeout is always removed, so at most one MSG_TIMEOUT is pending after
            // this call.
            handler.removeMessages(MSG_TIMEOUT);
            // timeout
            if (sendTimeout) {
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, this.timeoutMs);
            }
        }

        reportPlayEvent();
    }

    private void reportPlayEvent() {
        Map<String, String> params = buildReportParams();
        DataTracker.getInstance().upload("S33|10025", params);
    }

    /**
     * 各埋点事件共用的参数
     */
    private Map<String, String> buildReportParams() {
        Map<String, String> params = new HashMap<>();
        params.put("engineType", "1");
        params.put("requestId", String.valueOf(requestId));
        params.put("sub_module", "online_tts");
        params.put("sub_version", String.valueOf(VivoTtsSpeechCore.getVersionCode()));  // VivoSpeech的SDK版本号
        params.put("local", "1");
        return params;
    }

    @Override
    public synchronized int pause() {
        LogUtil.i(LOG_TAG, "user pause");
        if (currentTask != null) {
            currentTask.fireProcess("event_tts_user_pause", null);
        }

        return 0;
    }

    @Override
    public synchronized int resume() {
        LogUtil.i(LOG_TAG, "user resume");
        if (currentTask != null) {
            currentTask.fireProcess("event_tts_user_resume", null);
        }

        return 0;
    }

    @Override
    public synchronized int speak() {
        userStopped = false;
        int speed;
        int volume;
        int pitch;
        String speaker;
        int encode;
        String content;
        String nextContent;
        int sampleRate;

        // Checks run in a fixed order: null request, engine not initialized, no network, then
        // state. Only the first of these returns before LogCollector.begin(7).
        if (request == null) {
            return 40100;
        }

        LogCollector.begin(7);

        if (!engine.isInit()) {
            return 40001;
        }

        if (!NetworkUtil.getInstance().isNetWorkAvailable()) {
            return 15001;
        }

        // No path in this class sets IDLE again, so a second speak on an instance that has started
        // playing returns 40111.
        if (getState() != STATE_IDLE) {
            return 40111;
        }

        LogUtil.i(LOG_TAG, "request bundle =" + request.getBundle().toString());

        requestId = request.getReqId();

        content = request.getBundle().getString("key_text");
        nextContent = request.getBundle().getString("key_next_text");

        // -1 is the sentinel for an absent value, so an explicit -1 is treated the same as a
        // missing key.
        speed = request.getBundle().getInt("key_speed", -1);
        speaker = request.getBundle().getString("key_speaker", "vivoHelper");
        volume = request.getBundle().getInt("key_volume", -1);
        pitch = request.getBundle().getInt("key_pitch", -1);


        encode = request.getBundle().getInt("key_audio_encode", -1);
        playSound = request.getBundle().getBoolean("key_is_play_sound", true);

        //音频流类型
        int audioStreamType = request.getBundle().getInt("key_audio_stream_type", 3);
        boolean playDuckOthers = request.getBundle().getBoolean("key_audio_focus", true);

        if (TextUtils.isEmpty(content)) {
            return 40101;
        }

        // 单句最大10240字节
        try {
            // A content text of 10241 bytes returns 40104, and a content text of exactly 10240
            // bytes is accepted.
            if (content.getBytes().length > 10240) {
                return 40104;
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "content.getBytes().length", e);
        }

        manufacturer = request.getBundle().getString("key_mfr");
        // The resolved value is written back into the bundle, so chains built with this request
        // read the same manufacturer.
        if(TextUtils.isEmpty(manufacturer)){
            manufacturer = engine.getConfigParams().getString("key_mfr");
            request.getBundle().putString("key_mfr", manufacturer);
        }

        // getString with a default replaces only an absent or null value, so an empty speaker
        // needs this second check.
        if (TextUtils.isEmpty(speaker)) {
            speaker = "vivoHelper";
            request.getBundle().putString("key_speaker", speaker);
        }

        // 设置默认的音频压缩格式
        if (encode == -1) {
            if ("i".equals(manufacturer)) {
                encode = 12;
            } else if ("b".equals(manufacturer)) {
                encode = 1;
            } else {
                encode = 1;
            }

            request.getBundle().putInt("key_audio_encode", encode);
        }

        // 设置默认值
        if (speed == -1) {
            speed = 50;
            request.getBundle().putInt("key_speed", speed);
        } else if (speed <= 0 || speed > 100) {
            return 40038;
        }

        // 设置默认值
        if (volume == -1) {
            volume = 50;
            request.getBundle().putInt("key_volume", volume);
        } else if (volume <= 0 || volume > 100) {
            return 40037;
        }

        // 设置默认值
        if (pitch == -1) {
            pitch = 50;
            request.getBundle().putInt("key_pitch", pitch);
        } else if (pitch <= 0 || pitch > 100) {
            return 40046;
        }

        sampleRate = request.getBundle().getInt("key_sample_rate", 16000);

        // A missing key reads as 0, so a request without a timeout returns 40110.
        this.timeoutMs = request.getBundle().getInt("key_tts_time_out");
        if (timeoutMs < 500 || timeoutMs > 60000) {
            return 40110;
        }

        appId = request.getBundle().getString("key_appid");
        appKey = request.getBundle().getString("key_appkey");
        // The engine config is used only when both values are empty; if one of them is set, the
        // other stays as given.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appKey)) {
            appId = engine.getConfigParams().getString("key_appid");
            appKey = engine.getConfigParams().getString("key_appkey");
            request.getBundle().putString("key_appid", appId);
            request.getBundle().putString("key_appkey", appKey);
        }

        LogUtil.d(LOG_TAG, "nextText =" + nextContent + " appid : " + appId);

        // With no prepared chain, the previous sentence's chain is closed and this sentence starts
        // from scratch.
        if (nextTask == null) {
            LogUtil.d(LOG_TAG, "NextTask is NULL stop last task");
            // 停止上个任务，停止播放
            closeTask(currentTask);

            // 开始播放内容
            if (startTask(manufacturer, encode, audioStreamType, playDuckOthers, sampleRate, content, nextContent, request)) {
                return -1;
            }
        } else {
            String nextTextContent = nextTask.channelName;
            String taskSpeaker = nextTask.request.getBundle().getString("key_speaker", "vivoHelper");
            int taskSpeed = nextTask.request.getBundle().getInt("key_speed", -1);
            // If the content and parameters of nextTask are the same as those tts wants to broadcast
            if (nextTextContent != null && nextTextContent.equals(content)
                    && taskSpeaker.equals(speaker) && taskSpeed == speed) {

                int nextTaskState = nextTask.level;

                // 下一个任务不可直接复用时，关闭并重新开始合成
                if (nextTaskState != 3 && nextTaskState != 1) {
                    LogUtil.d(LOG_TAG, "NextTask status is Init | " + nextTextContent);
                    closeTask(nextTask);

                    // 开始播放内容
                    if (startTask(manufacturer, encode, audioStreamType, playDuckOthers, sampleRate, content, nextContent, request)) {
                        return -1;
                    }
                } else {
                    // 开始播放合成
                    currentTask = nextTask;

                    if (!TextUtils.isEmpty(nextContent) && nextContent.getBytes().length <= 10240) {
                        nextTask = createTask(manufacturer, encode, audioStreamType, playDuckOthers, sampleRate, nextContent, request);

                        // The new next chain is started at once only when the adopted chain was at
                        // level 3; otherwise it waits for MSG_BUFFER_READY.
                        if (nextTaskState == 3) {
                            LogUtil.d(LOG_TAG, "EVENT_TTS_START =" + nextTask.channelName);
                            nextTask.fireProcess("event_tts_start", Boolean.TRUE);
                        }
                    } else {
                        nextTask = null;
                    }

                    // 触发播放
                    LogUtil.d(LOG_TAG, " start play per tts | " + currentTask.channelName);
                    // A chain adopted at level 3 gets no new timeout; one adopted at level 1 gets
                    // a new timeout.
                    startPlayback(true, nextTaskState != 3);
                }
            } else {
                // 下一个任务与当前请求不一致，关闭后重新合成
                LogUtil.d(LOG_TAG, "NextTask Text Not Match | " + nextContent);
                closeTask(nextTask);

                // 开始播放内容
                if (startTask(manufacturer, encode, audioStreamType, playDuckOthers, sampleRate, content, nextContent, request)) {
                    return -1;
                }
            }
        }

        return 0;
    }

    @Override
    public synchronized boolean isSpeaking() {
        return state > STATE_IDLE && state <= STATE_PAUSED;
    }

    @Override
    public synchronized int stop() {
        // Has no effect in IDLE, COMPLETED or CLOSED, and always returns 0.
        if (STATE_PLAYING == state || STATE_PAUSED == state) {
            LogUtil.i(LOG_TAG, "user stop");
            userStopped = true;
            // 播放音频时，发送用户停止事件
            if(playSound) {
                stopTask(currentTask);
                stopTask(nextTask);
            } else {
                // 如果是纯数据返回的结束，直接closeSession
                closeTask(currentTask);
                closeTask(nextTask);
                closeSession();
            }
        }

        return 0;
    }

    // tts结果回调
    private synchronized void handleResult(final TtsResult result) {
        if (result == null) {
            return;
        }

        // An empty sid leaves the stored sid unchanged; a non-empty one is also sent to the
        // listener as event 6001 with the version.
        if (!TextUtils.isEmpty(result.sid)) {
            sid = result.sid;
            String ver = result.ver;
            LogUtil.d(LOG_TAG, "sid: " + sid);

            final Bundle bundle = new Bundle();
            bundle.putString("key_tts_sid", sid);
            bundle.putString("key_tts_ver", ver);
            if (TtsSynthesizer.this.engine != null) {
                TtsSynthesizer.this.engine.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(6001, bundle);
                    }
                });
            }
        }

        if (result.data != null) {
            final TtsInfo ttsInfo = new TtsInfo(result.data.audio, result.data.audioLength, result.data.status, result.data.slice, result.data.offset, result.data.total);
            int total = result.data.total;
            int offset = result.data.offset;
            // Example: offset 4 and total 10 give 5 * 100 / 10.0 = 50. A total of 0 divides by a
            // double zero and gives Infinity, which is clamped to 100, or NaN when offset is -1,
            // which casts to 0.
            int percent = (int) ((offset + 1) * 100 / (total * 1.0));
            if (percent <= 100) {
                if (percent < 0) {
                    percent = 0;
                }
            } else {
                percent = 100;
            }

            final int bufferPercent = percent;
            if (TtsSynthesizer.this.engine != null) {
                TtsSynthesizer.this.engine.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBufferProgress(bufferPercent, 0, 0, "");
                        listener.onTtsData(ttsInfo);
                    }
                });
            }

            // On the final packet the timeout is only removed; without playback, no player will
            // signal the end, so MSG_COMPLETED is queued here.
            if (result.data.status == 2) { // 表示结束
                if (handler != null) {
                    LogUtil.d(LOG_TAG, "handleAudioData removeMessages");
                    handler.removeMessages(MSG_TIMEOUT);
                }

                if(!playSound){
                    if(handler != null){
                        handler.obtainMessage(MSG_COMPLETED).sendToTarget();
                    }
                }
            } else {
                // The timeout is armed again on each packet, so it bounds the gap between packets,
                // not the total synthesis time.
                if (handler != null) {
                    handler.removeMessages(MSG_TIMEOUT);
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, this.timeoutMs);
                    LogUtil.d(LOG_TAG, "handleAudioData sendEmptyMessageDelayed");
                }
            }
        }

        // firstDataTime holds the previous packet's time. Packets at 0 ms and then 1200 ms give a
        // 1200 ms gap, which is at least 1000, so stuckTime becomes the second packet's time.
        if (firstDataTime == 0) {
            firstDataTime = System.currentTimeMillis();
        } else {
            long currentPackTime = System.currentTimeMillis();
            if (currentPackTime - firstDataTime >= STUCK_THRESHOLD_MS) {
                stuckTime = currentPackTime;
            }
            firstDataTime = currentPackTime;
        }
    }

    /**
     * Closes both chains and clears all messages in any state except CLOSED, IDLE included, but
     * leaves the state unchanged and sends no onEnd.
     */
    public synchronized void forceStop() {
        if(STATE_CLOSED != state) {
            LogUtil.i(LOG_TAG, "user forceStop");
            userStopped = true;

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            closeTask(currentTask);
            closeTask(nextTask);
        }
    }

}
