/*
 * Runs one cloud speech-recognition job. startRecognize checks the request bundle, builds a
 * VivoRecognizer, registers this job with the engine's job manager and reports start to
 * DataTracker. Recorder and recognizer callbacks then move the inherited job state forward and
 * post SpeechListener events on the engine's UI handler. The expected order is init, then
 * startRecognize, then optional feeding or doAction calls, then stop or cancel. When recognition
 * ends, the job leaves the manager, the end event is posted, destroy clears the fields and returns
 * the object to the engine pool, and the text may be written to a log file.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.BbklogReceiver;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.base.utils.NetworkUtil;
import com.vivo.aisdk.nmt.speech.core.internal.audio.data.AudioRecorderDataProvider;
import com.vivo.aisdk.nmt.speech.core.internal.audio.data.DefaultAudioProvider;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.aisdk.nmt.speech.core.internal.event.RecognizeEvent;
import com.vivo.aisdk.nmt.speech.core.internal.event.SpeechEvent;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechCoreErrorCode;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.AsrInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.AsrService;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISpeechListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.impl.SpeechListenerImpl;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.AsrJob;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.AsrJobManager;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.RecognizeListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoRecognizeEngine;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.AsrEventListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoRecognizer;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.exception.VivoRecognizeException;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsResult;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * vivo语音识别
 */
public class VivoAsrServiceImpl extends AsrJob implements AsrService {

    private static final String TAG = "VivoAsrServiceImpl";

    /**
     * Built anew by each successful startRecognize. It is null before the first start and after
     * destroy, so feeding, doAction, stop and cancel do nothing in those periods.
     */
    private VivoRecognizer mRecognizer;

    /**
     * Wall-clock milliseconds taken just after the recognizer is started. It is used only as the
     * start time in the saved log line, and destroy resets it to 0.
     */
    private long mStartTime;
    /**
     * Session id taken from the websocket handshake result. It is copied into the log line at the
     * end of recognition and reset to an empty string by destroy.
     */
    private String mSessionId;

    /**
     * Supplies the init flag, the job manager, the UI handler, the config bundle and the instance
     * pool. It is cleared by destroy.
     */
    private VivoRecognizeEngine mEngine;
    /**
     * Wraps the caller's listener. Every event reaches the caller only through the runnables
     * posted on the engine's UI handler.
     */
    private SpeechListenerImpl mSpeechListener;

    //websocket 返回的最终会话内容
    private String mAsrText;

    /**
     * 检查实时任务管理池中的情况
     */
    private VivoRecognizeException checkJobList() {
        // Any job left in the engine's manager blocks a new start, not only this one. The result
        // is an exception carrying 30211, or null when the manager is missing or empty.
        if (mEngine != null && mEngine.getJobManager() != null
                && !mEngine.getJobManager().isEmpty()) {
            return new VivoRecognizeException(30211,
                    "last job not finished,have a job in list");
        } else {
            return null;
        }
    }

    @Override
    public void destroyJob() {
        LogUtil.i(TAG, "destroyJob");
        // Tearing the job down is the same as a user cancel: the recognizer is cancelled and the
        // job is removed from the manager.
        cancelRecognize();
    }

    /**
     * 初始化初始资源
     *
     * @param engine         vivo语音识别引擎
     * @param request        vivo语音识别请求参数封装
     * @param speechListener 语音识别监听器
     */
    public void init(VivoRecognizeEngine engine, VivoAsrRequest request, ISpeechListener speechListener) {
        // The request-only init runs first, and the engine and listener are stored after it. The
        // job is then marked READY, which is the only state in which handleOnRecordStart accepts a
        // record start.
        init(request);
        mEngine = engine;
        mSpeechListener = new SpeechListenerImpl(speechListener);
        setState(STATE_READY);
    }

    @Override
    public synchronized void onFeedAudioData(final byte[] buffer, final int length) {
        if (buffer == null) {
            return;
        }
        // This relies on the job states being ordered numerically. Once recording has stopped or
        // anything later has happened, incoming audio is dropped silently.
        if (getState() >= STATE_RECORDER_STOP) {
            LogUtil.w(TAG, "state >= STATE_RECORDER_STOP, not need feed audio data");
            return;
        }
        if (mRecognizer != null) {
            mRecognizer.feedAudio(buffer);
        }
    }

    /**
     * Does nothing when no recognizer exists or when the recognizer's phase string says ASR has
     * stopped or the recognizer is closed.
     */
    public synchronized void doAction(int action) {
        if (mRecognizer == null
                || "phase_recognize_asr_stop".equals(mRecognizer.asrPhase)
                || "phase_recognize_close".equals(mRecognizer.asrPhase)) {
            return;
        }

        // Action 10 sends a TTS pause event down the recognizer chain and action 11 sends a resume
        // event. Any other action value is ignored.
        if (action == 10) {
            if (mRecognizer.chain != null) {
                mRecognizer.chain.sendEvent("event_tts_pause", (Object) null);
            }
        } else if (action == 11) {
            if (mRecognizer.chain != null) {
                mRecognizer.chain.sendEvent("event_tts_resume", (Object) null);
            }
        }
    }

    @Override
    public synchronized int startRecognize() {
        LogUtil.i(TAG, "startRecognize");
        // The checks run in order, and the first one that fails returns its code before anything
        // is started or registered.
        if (mRequest == null) {
            return 30100;
        }

        // An engine that is not initialized is refused with 30001.
        boolean initState = mEngine.isInit();
        if (!initState) {
            return 30001;
        }

        boolean canConnected = NetworkUtil.getInstance().isNetWorkAvailable();
        if (!canConnected) {
            return SpeechCoreErrorCode.ERROR_NETWORK_UNAVAILABLE;
        }

        // Only one recognition may be in progress per job manager. A second start returns the code
        // carried by checkJobList.
        VivoRecognizeException err = checkJobList();
        if (err != null) {
            return err.getCode();
        }

        // An instance that destroy has finished with refuses to start until init sets it READY
        // again.
        if (getState() == STATE_RECOGNIZE_DESTROY) {
            LogUtil.w(TAG, "state not right, is = " + getState());
            return -1;
        }

        DefaultAudioProvider audioProvider;
        // A provider supplied in the request is used as it is. Otherwise an
        // AudioRecorderDataProvider is built from bundle values, and each of those values is
        // checked first.
        if (mRequest.getDefaultAudioProvider() != null) {
            audioProvider = mRequest.getDefaultAudioProvider();
        } else {
            int sessionId = mRequest.getBundle().getInt("key_session_id", -1);
            if (sessionId == -1) {
                return 30101;
            }

            int source = mRequest.getBundle().getInt("key_audio_source", -1);
            if (source == -1) {
                return 30102;
            }
            int rateInHz = mRequest.getBundle().getInt("key_sample_rate_hz", -1);
            // Only 16000 is accepted here. For example, a bundle holding 8000, or one without the
            // key (which reads as -1), returns 30103.
            if (rateInHz != 16000) {
                return 30103;
            }
            int channelConfig = mRequest.getBundle().getInt("key_channel_config", -1);
            // The channel config must be exactly 16. Any other value, or a missing key, returns
            // 30104.
            if (channelConfig != 16) {
                return 30104;
            }
            int audioFormat = mRequest.getBundle().getInt("key_audio_format", 0);
            if (audioFormat == 0) {
                return 30105;
            }

            audioProvider = new AudioRecorderDataProvider(source, rateInHz, channelConfig, audioFormat, sessionId);
        }

        // A missing key reads as 0 and so fails the range check. The bounds are inclusive: 500 and
        // 60000 pass, while 400 returns 30108.
        int asrModuleTimeout = mRequest.getBundle().getInt("key_asr_time_out", 0);
        if (asrModuleTimeout < 500 || asrModuleTimeout > 60000) {
            return 30108;
        }

        // The two VAD times use the same inclusive range as the timeout, and each has its own
        // error code.
        int vadModuleFrontTime = mRequest.getBundle().getInt("key_vad_front_time", 0);
        if (vadModuleFrontTime < 500 || vadModuleFrontTime > 60000) {
            return 30109;
        }
        int vadModuleEndTime = mRequest.getBundle().getInt("key_vad_end_time", 0);
        if (vadModuleEndTime < 500 || vadModuleEndTime > 60000) {
            return 30110;
        }

        String wsHost = mRequest.getBundle().getString("key_websocket_host", "");

        // These switches are optional and default to true. The encode format defaults to "pcm".
        boolean changeDoubleEnable = mRequest.getBundle().getBoolean("key_chinese_to_digital", true);
        boolean addPunctuationEnable = mRequest.getBundle().getBoolean("key_punctuation", true);

        boolean vadEnable = mRequest.getBundle().getBoolean("key_vad_enable", true);
        String format = mRequest.getBundle().getString("key_audio_formats_encode", "pcm");

        // When there is no engine, both module flags stay true. Otherwise the engine's own
        // settings decide them.
        boolean vadModuleEnable = true;
        boolean opusModuleEnable = true;
        if (mEngine != null) {
            vadModuleEnable = mEngine.getVadModuleEnable();
            opusModuleEnable = mEngine.getOpusModuleEnable();
        }

        String businessInfo = mRequest.getBundle().getString("key_business_info", "");
        boolean needPinyin = mRequest.getBundle().getBoolean("key_pinyin", false);

        // Both languages are required. The target language is read under the key spelled
        // "key_lagn_to", and the same key is written into the recognizer options.
        String from = mRequest.getBundle().getString("key_lang_from", "");
        if (TextUtils.isEmpty(from)) {
            return 30115;
        }
        String to = mRequest.getBundle().getString("key_lagn_to", "");
        if (TextUtils.isEmpty(to)) {
            return 30116;
        }

        // The engine type comes from the engine config rather than the request, and defaults to
        // "engine_translate".
        String engineType = mEngine.getConfigParams().getString(
        		"key_engine_type", "engine_translate");

        LogUtil.d(TAG, " startRecognize request =" + mRequest.toString() +
                " other appId = " + VivoAsrSpeechCore.getAppId() +
                " audioEncode =" + format +
                " opusModule = " + opusModuleEnable +
                " vadModuleEnable = " + vadModuleEnable +
                " langFrom = " + from +
                " langTo = " + to
        );

        // TTS and auto-play are taken from the request and default to true.
        VivoRecognizer.RecognizerBuilder builder =
                new VivoRecognizer.RecognizerBuilder().
                        putBooleanOption("key_tts_enable",
                                mRequest.getBundle().getBoolean("key_tts_enable", true)).
                        putBooleanOption("key_auto_play",
                                mRequest.getBundle().getBoolean("key_auto_play", true));

        final long reqId = mRequest.getReqId();
        builder.options.putLong("request_id", reqId);
        builder.options.putInt("key_asr_time_out", asrModuleTimeout);
        builder.options.putInt("key_vad_front_time", vadModuleFrontTime);
        builder.options.putInt("key_vad_end_time", vadModuleEndTime);
        // VAD is on only when both the request and the engine allow it. For example, a request
        // value of true with an engine value of false gives false.
        builder.options.putBoolean("key_vad_enable", vadEnable && vadModuleEnable);
        builder.options.putString("key_websocket_host", wsHost);
        builder.options.putBoolean("key_chinese_to_digital", changeDoubleEnable);
        builder.options.putBoolean("key_punctuation", addPunctuationEnable);
        builder.options.putString("key_audio_formats_encode", format);
        builder.audioProvider = audioProvider;
        builder.options.putBoolean("key_opus_module_enable", opusModuleEnable);
        builder.options.putString("key_business_info", businessInfo);
        builder.options.putBoolean("key_pinyin", needPinyin);
        builder.options.putString("key_lang_from", from);
        builder.options.putString("key_lagn_to", to);
        builder.options.putString("key_engine_type", engineType);

        // The listeners are set before startRecognizer, so they are already in place when
        // recognition begins.
        mRecognizer = new VivoRecognizer(builder);
        mRecognizer.recordListener = mRecognizeAudioListener;
        mRecognizer.recognizeListener = mRecognizeResultListener;
        mRecognizer.startRecognizer();

        // The job is added while holding the manager's lock. From then on, checkJobList rejects
        // new starts until handRecognizeEnd removes this job.
        if (mEngine != null && mEngine.getJobManager() != null) {
            AsrJobManager jobManager = mEngine.getJobManager();
            synchronized (jobManager.lock) {
                jobManager.jobs.add(this);
            }
        }
        mStartTime = System.currentTimeMillis();

        // The start is reported with scene 0 and the app id used as the business name.
        dataTrackRecognizeStart(mRequest.getReqId(), 0, VivoAsrSpeechCore.getAppId());

        return 0;
    }

    @Override
    public synchronized int stopRecognize() {
        LogUtil.i(TAG, "stopRecognize");
        if (mRecognizer != null) {
            // Stopping only asks the recognizer to finish. The job stays in the manager until the
            // recognize-end callback runs.
            mRecognizer.stopByUser();
        }
        return 0;
    }

    @Override
    public synchronized int cancelRecognize() {
        LogUtil.i(TAG, "cancelRecognize");
        if (mRecognizer != null) {
            // Cancel removes the job from the manager at once. It does not change the state or
            // post an end event.
            mRecognizer.cancelByUser();
            handRecognizeEnd();
        }
        return 0;
    }

    /**
     * 录音监听，包含以下状态
     * 录音开始
     * 音量变化
     * 音频流数据回调
     * 录音结束
     * 录音异常
     */
    private AsrEventListener mRecognizeAudioListener = new AsrEventListener() {

        @Override
        public void onError(int code, String msg) {

        }

        @Override
        public void onRecordStart() {
            handleOnRecordStart();
        }

        @Override
        public void onVolume(int dbVolume) {


        }

        @Override
        public void onAudioDataProcess(final byte[] opusData, final int size) {
            handleOnAudioDataProcess(opusData, size);
        }

        @Override
        public void onRecordStop() {
            handleOnRecordStop();
        }

    };

    /**
     * 云端识别监听，包含以下状态
     * vivo云端握手成功
     * 语音云端内容识别结果
     * 语音合成音频回调
     * 翻译结果回调
     * 识别出现异常
     * 识别所有流程结束
     */
    private RecognizeListener mRecognizeResultListener = new RecognizeListener() {
        // The listener is checked again inside run, because destroy may have cleared it by the
        // time the posted runnable executes.
        @Override
        public void onTranslateResult(final String translateResult) {
            if (mSpeechListener != null && mEngine != null) {
                mEngine.getUIHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (mSpeechListener != null) {
                                    mSpeechListener.onEvent(
                                            12,
                                            translateResult);
                                }
                            }
                        }
                );
            }
        }

        @Override
        public void onTtsResult(final byte[] audio) {
            if (mSpeechListener != null && mEngine != null) {
                mEngine.getUIHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // A null audio buffer is still reported, with a size of 0.
                                int size = 0;
                                if (audio != null) {
                                    size = audio.length;
                                }
                                if (mSpeechListener != null) {
                                    mSpeechListener.onEvent(SpeechEvent.EVENT_TTS_RESULT, size, audio);
                                }
                            }
                        }
                );
            }
        }

        @Override
        public void onRecognizeStart() {
        }

        @Override
        public void onRecording() {
            // Only the state changes here, and no event is sent to the caller.
            setState(STATE_RECORDING);
        }

        @Override
        public void onWsShakeHandSuccess(WsResult result) {
            handleOnShakeHandSuccess(result);
        }

        @Override
        public void onAsrStart() {
            handleOnAsrStart();
        }

        @Override
        public void onAsrResult(WsAsrResult result) {
            handleOnAsrResult(result);
        }

        @Override
        public void onAsrJson(final String result) {
            // The raw JSON string goes through the String overload, which does not update the
            // stored ASR text.
            handleOnAsrResult(result);
        }

        @Override
        public void onRecognizeEnd() {
            LogUtil.i(TAG, "callback onRecognizeEnd");
            handleOnRecognizeEnd();
        }

        @Override
        public void onRecognizedError(SpeechException vivoSpeechException, ServerRemoteException serverRemoteException) {
            handleOnRecognizedError(vivoSpeechException, serverRemoteException);
        }
    };

    private void handleOnRecordStart() {
        // A record start is accepted only from READY. A repeated start, or one arriving after any
        // later state, is logged and ignored.
        if (getState() != STATE_READY) {
            LogUtil.w(TAG, "callback onRecordStart ,but state is not STATE_READY state = " + getState());
            return;
        }
        setState(STATE_RECORDER_START);
        if (mSpeechListener != null && mEngine != null) {
            mEngine.getUIHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            mSpeechListener.onEvent(SpeechEvent.EVENT_RECORD_BEGIN);
                        }
                    }
            );
        }
    }

    private void handleOnRecordStop() {
        if (getState() >= STATE_RECOGNIZE_END) {
            LogUtil.w(TAG, "callback handleOnRecordStop ,but state is = " + getState());
            return;
        }

        // After this, onFeedAudioData drops any further input.
        setState(STATE_RECORDER_STOP);
        if (mSpeechListener != null && mEngine != null) {
            mEngine.getUIHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            mSpeechListener.onEvent(SpeechEvent.EVENT_RECORD_END);
                        }
                    }
            );
        }
    }

    private void handleOnAudioDataProcess(final byte[] buffer, final int size) {
        // Buffers that arrive after recognition ended, or null buffers, are not forwarded.
        // Otherwise each buffer and its size is posted as a recording event.
        if (getState() >= STATE_RECOGNIZE_END) {
            LogUtil.w(TAG, "callback handleOnAudioDataProcess ,but state is = " + getState());
            return;
        }
        if (buffer == null) {
            return;
        }

        if (mSpeechListener != null && mEngine != null) {
            mEngine.getUIHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            mSpeechListener.onEvent(SpeechEvent.EVENT_RECORDING, size, buffer);
                        }
                    }
            );
        }
    }

    private void handleOnShakeHandSuccess(WsResult wsResult) {
        if (getState() >= STATE_RECOGNIZE_END) {
            LogUtil.w(TAG, "callback handleOnShakeHandSuccess ,but state is = " + getState());
            return;
        }
        // A null handshake result leaves the session id unchanged and sends no event.
        if (wsResult != null) {
            // The stored id is later written to the log line in handleOnRecognizeEnd.
            mSessionId = wsResult.getSid();
            final Bundle event = new Bundle();
            event.putString("key_asr_sid", mSessionId);

            if (mSpeechListener != null && mEngine != null) {
                mEngine.getUIHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                mSpeechListener.onEvent(RecognizeEvent.EVENT_VIVO_ASR_SID, event);
                            }
                        }
                );
            }
        }
    }

    private void handleOnAsrStart() {
        if (getState() >= STATE_RECOGNIZE_END) {
            LogUtil.w(TAG, "callback handleOnShakeHandSuccess ,but state is = " + getState());
            return;
        }

        // Moves the state to ASR start and posts the VAD begin-of-speech event with a null
        // payload.
        setState(STATE_RECOGNIZING_ASR_START);
        if (mSpeechListener != null && mEngine != null) {
            mEngine.getUIHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            mSpeechListener.onEvent(RecognizeEvent.EVENT_VIVO_ASR_VAD_BOS, null);
                        }
                    }
            );
        }
    }

    private void handleOnAsrResult(final WsAsrResult result) {
        if (getState() >= STATE_RECOGNIZE_END) {
            LogUtil.w(TAG, "callback handleOnAsrResult ,but state is = " + getState());
            return;
        }

        // Results without data are dropped. The fields of the data are copied into an AsrInfo that
        // is handed to the listener.
        if (result == null || result.getData() == null) {
            return;
        }

        WsAsrResult.AsrData asrData = result.getData();
        final AsrInfo asrInfo = new AsrInfo(asrData.getSegId(), asrData.getBg(), asrData.getEd(), asrData.isPartial(), asrData.getText(), asrData.getTranContent(), asrData.isLast());

        // Each result overwrites the stored text. The log line therefore holds the text of the
        // last result received, whether it was partial or not.
        mAsrText = asrInfo.getText();

        if (mSpeechListener != null && mEngine != null) {
            mEngine.getUIHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            mSpeechListener.onEvent(SpeechEvent.EVENT_ASR_RESULT, asrInfo);
                        }
                    }
            );
        }
    }

    private void handleOnAsrResult(final String result) {
        if (getState() >= STATE_RECOGNIZE_END) {
            LogUtil.w(TAG, "callback handleOnAsrResult ,but state is = " + getState());
            return;
        }

        if (mSpeechListener != null && mEngine != null) {
            mEngine.getUIHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            mSpeechListener.onEvent(SpeechEvent.EVENT_ASR_RESULT, result);
                        }
                    }
            );
        }
    }

    private void handleOnRecognizeEnd() {
        // The state guard makes this run only once. A second end callback, or one after an earlier
        // end, is ignored.
        if (getState() >= STATE_RECOGNIZE_END) {
            LogUtil.w(TAG, "callback handleOnRecognizeEnd ,but state is = " + getState());
            return;
        }
        // The job is removed from the manager before the state becomes END, so a new start is
        // possible as soon as the end is reported.
        handRecognizeEnd();
        setState(STATE_RECOGNIZE_END);

        // These are snapshots, because destroy on the UI handler resets the fields and could do so
        // before the log task on the thread pool runs.
        final String tempAsrText = mAsrText;
        final String sessionId = mSessionId;
        final long startTime = mStartTime;

        if (mSpeechListener != null && mEngine != null) {

            mEngine.getUIHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The end event is sent before destroy in the same runnable, so the
                            // caller sees the end before teardown. With no listener or no engine,
                            // destroy is not reached from here.
                            mSpeechListener.onEvent(SpeechEvent.EVENT_END);
                            destroy();
                        }
                    }
            );
        }

        // The log line is written only when bbklog is on, and the file write happens on the core's
        // thread pool.
        if (BbklogReceiver.getInstance().isBbklogOn()) {
            VivoAsrSpeechCore.getThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    saveAsrText(startTime, sessionId, tempAsrText);
                }
            });
        }
    }

    private void handleOnRecognizedError(final SpeechException vivoSpeechException,
                                         final ServerRemoteException serverRemoteException) {
        if (getState() >= STATE_RECOGNIZE_END) {
            LogUtil.w(TAG, "callback handleOnRecognizedError ,but state is = " + getState());
            return;
        }

        // Unlike the end path, an error does not remove the job from the manager here.
        setState(STATE_RECOGNIZE_ERROR);
        if (mSpeechListener != null && mEngine != null) {
            mEngine.getUIHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Either exception, or both, may be reported. A remote exception
                            // produces two events: a generic error with the websocket-remote code
                            // and a combined message, then a bundle holding the raw remote code
                            // and message.
                            if (vivoSpeechException != null) {
                                mSpeechListener.onEvent(SpeechEvent.EVENT_ERROR,
                                        vivoSpeechException.getCode(), vivoSpeechException.getMsg());
                                LogUtil.e(TAG, "onRecognizedError error code: " + vivoSpeechException.getCode() + " message =" + vivoSpeechException.getMsg());
                            }

                            if (serverRemoteException != null) {
                                mSpeechListener.onEvent(SpeechEvent.EVENT_ERROR, SpeechCoreErrorCode.ERROR_NETWORK_WS_REMOTE_EXCEPTION, "remote errorCode =" + serverRemoteException.getCode() + " errorMsg =" + serverRemoteException.getMsg());
                                final Bundle event = new Bundle();
                                event.putInt("key_error_code", serverRemoteException.getCode());
                                event.putString("key_error_msg", serverRemoteException.getMsg());
                                mSpeechListener.onEvent(RecognizeEvent.EVENT_VIVO_WEBSOCKET_REMOTE_ERROR_CODE, event);

                                LogUtil.e(TAG, "onRecognizedError remote error code: " + serverRemoteException.getCode() + " message =" + serverRemoteException.getMsg());
                            }
                        }
                    }
            );
        }
    }

    private void dataTrackRecognizeStart(long reqId, int scene, String packageName) {
        // The engine type is always "1", and the fields are uploaded under a fixed event id.
        Map<String, String> valueMap = new HashMap<>();
        String engineType = "1";
        valueMap.put("engineType", engineType);
        valueMap.put("requestId", String.valueOf(reqId));
        valueMap.put("asrStyle", String.valueOf(scene));
        valueMap.put("businessName", packageName);
        DataTracker.getInstance().upload("S33|10022", valueMap);
    }

    /**
     * 识别结束，移除任务管理池
     */
    private void handRecognizeEnd() {
        // Failures in removeJob are logged and swallowed, so cancel and the end path still
        // continue.
        try {
            if (mEngine != null && mEngine.getJobManager() != null) {
                mEngine.getJobManager().removeJob(this);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "removeJob error: " + e.getMessage());
        }
    }

    private void destroy() {
        LogUtil.i(TAG, "destroy");
        // Teardown happens only from END. Any other state, including the error state, leaves all
        // fields in place.
        if (getState() != STATE_RECOGNIZE_END) {
            return;
        }

        mStartTime = 0;
        mSessionId = "";
        mAsrText = "";
        mRecognizer = null;
        mSpeechListener = null;
        mRequest = null;
        if (mEngine != null) {
            // The instance goes back to the engine's pool only while the engine is still alive. An
            // IllegalStateException from release is logged, and teardown continues.
            if (!mEngine.isDestroy()) {
                try {
                    if (mEngine.getsAsrImplPool() != null) {
                        mEngine.getsAsrImplPool().release(this);
                    }
                } catch (IllegalStateException e) {
                    LogUtil.e(TAG, "destroy engine poll release error =" + e.getMessage());
                }
            }
            mEngine = null;
        }

        // The final state makes startRecognize return -1 until this object is initialized again.
        setState(STATE_RECOGNIZE_DESTROY);
    }

    private void saveAsrText(long startTime, String sessionId , String result) {
        // The switch is checked again because bbklog may have been turned off after this task was
        // queued.
        if (!BbklogReceiver.getInstance().isBbklogOn()) {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String start = simpleDateFormat.format(new Date(startTime));
        String end = simpleDateFormat.format(new Date());
        String text = "";
        // For example, a start at 10:00:00.000 and an end at 10:00:02.500 with sid "s1" and empty
        // text give "…10:00:00.000 ==> …10:00:02.500 ==> s1: no result".
        text += start + " ==> " + end + " ==> " + sessionId + ": " + (TextUtils.isEmpty(result) ? "no result" : result);

        LogUtil.d(TAG, "text: " + text);

        File outFile = new File(VivoAsrSpeechCore.getVivoAsrLogDir());
        if (!outFile.exists()) {
            outFile.mkdirs();
        }

        // Every recognition appends one line to vivo.txt inside the core's log directory. The
        // FileWriter is opened in append mode and closed by try-with-resources, and write errors
        // are only logged.
        File vivoContentFile = new File(outFile.getAbsolutePath() + File.separator + "vivo.txt");

        try (
                Writer writer = new FileWriter(vivoContentFile, true)
        ) {
            writer.write(text + "\n");
            writer.flush();
        } catch (Exception t) {
            LogUtil.e(TAG, "saveAsrText", t);
        }
    }
}
