/*
 * Implements the speech recognition engine on top of VivoAsrSpeechCore. init checks that the core
 * is ready, merges parameters and optionally starts the VAD module. It then creates a one-slot
 * VivoAsrServiceImpl pool and a job manager, and registers the network receiver; destroyEngine
 * tears these down. Each startRecognize builds a new VivoAsrClient and keeps it as the current
 * one, and stop, cancel, feedAudioData and doAction are forwarded to it. Lifecycle and recognition
 * calls are synchronized on the engine.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.util.Pools;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.base.utils.NetworkUtil;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechCoreErrorCode;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.AsrServiceEngineImpl;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IRecognizeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISpeechListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.RecognizeListenerAdapter;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ServiceEngine;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad.VadModuleManager;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.exception.VivoRecognizeException;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl.VivoAsrAssistClient;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl.VivoAsrClient;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl.VivoAsrRequest;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl.VivoAsrServiceImpl;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description   vivo语音识别引擎
 */
public final class VivoRecognizeEngine extends AsrServiceEngineImpl {
    private static final String TAG = "VivoRecognizeEngine";

    public static final int ACTION_TTS_RESUME = 11;
    public static final int ACTION_TTS_PAUSE = 10;

    /**
     * Static, so all engine instances share them and each init overwrites them from its params;
     * both default to true.
     */
    private static boolean mOpusModuleEnable = true;
    private static boolean mVadModuleEnable = true;
    /**
     * Handler on the main looper; destroyEngine removes all of its pending callbacks and messages.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Created with capacity 1 in init, then drained and nulled in destroyEngine, so
     * getsAsrImplPool returns null outside an init-to-destroy span.
     */
    private Pools.SimplePool<VivoAsrServiceImpl> sVivoAsrImplPool;
    private VivoAsrClient mVivoAsrClient;
    private VivoAsrAssistClient mVivoAsrAssistClient;

    /**
     * hasInit is true only after a successful init. After destroyEngine, hasInit is false and
     * hasDestroyed is true, which lets init run again.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);
    private AtomicBoolean hasDestroyed = new AtomicBoolean(false);
    private String mBusinessName = "";
    private AsrJobManager mJobManager;


    /**
     * 引擎初始化
     *
     * @param params   引擎配置参数
     * @param listener 引擎初始化状态监听器
     * @return 当前引擎实例
     */
    @Override
    public synchronized ServiceEngine init(Bundle params, IInitializeListener listener) {
        // A repeated call returns at once without calling the listener.
        if (hasInit.get()) {
            return this;
        }
        // When the core is not initialized, the listener gets ERROR_VIVO_SPEECH_SDK_NOT_INIT and
        // hasInit stays false, so init can be retried.
        if (!VivoAsrSpeechCore.isInit()) {
            if (listener != null) {
                listener.onInitFailed(SpeechCoreErrorCode.ERROR_VIVO_SPEECH_SDK_NOT_INIT, "sdk没有初始化或者没有初始化成功");
            }
            return this;
        }
        if (params != null) {
            // putAll merges into mParams, so keys from earlier calls persist and new values
            // override them.
            mParams.putAll(params);
        }
        LogUtil.i(TAG, "engine params " + mParams.toString());
        mVadModuleEnable = mParams.getBoolean(VivoRecognizeConstants.KEY_VAD_MODULE_ENABLE, true);
        mOpusModuleEnable = mParams.getBoolean(VivoRecognizeConstants.KEY_OPUS_MODULE_ENABLE, true);
        mBusinessName = mParams.getString(VivoRecognizeConstants.KEY_BUSINESS_NAME, "");

        if (mVadModuleEnable) {
            long startTime = SystemClock.elapsedRealtime();
            String businessName = TextUtils.isEmpty(mBusinessName) ? VivoAsrSpeechCore.getAppId() : mBusinessName;
            int vadEngineState = VadModuleManager.getInstance().init(businessName);
            LogUtil.d(TAG, "VadCheck.init spent time: " + (SystemClock.elapsedRealtime() - startTime)
                    + " init: " + vadEngineState);
            // On -1 the failure is tracked and sent to the listener. init then returns before the
            // pool and job manager exist, leaving hasInit false.
            if (vadEngineState == -1) {
                LogUtil.d(TAG, "vad引擎初始化失败");
                dataTrackSdkFailed(1, SpeechCoreErrorCode.ERROR_VAD_INIT_FAILED);
                if (listener != null) {
                    listener.onInitFailed(SpeechCoreErrorCode.ERROR_VAD_INIT_FAILED, "vad 初始化失败");
                }
                return this;
            }
        }

        sVivoAsrImplPool = new Pools.SimplePool<>(1);
        mJobManager = new AsrJobManager();

        if (params != null) {
            mParams.putAll(params);
        }
        hasInit.set(true);
        hasDestroyed.set(false);
        // Paired with unregisterReceiver in destroyEngine.
        NetworkUtil.getInstance().registerReceiver();
        if (listener != null) {
            listener.onInitSuccess();
        }
        return this;
    }


    /**
     * 开始识别语音
     *
     * @param request 请求信息
     * @param listener 识别事件监听器
     * @return 状态
     */
    @Override
    public synchronized int startRecognize(VivoAsrRequest request, IRecognizeListener listener) {
        // Returns -1 when not initialized, for a null request, or when cloud verification is on
        // and the app id or api key is empty; otherwise it returns the new client's result.
        if (!hasInit.get()) {
            return -1;
        }

        if (request == null) {
            return -1;
        }

        if (SpeechSdk.isCloudyVerity()) {
            if (TextUtils.isEmpty(VivoAsrSpeechCore.getAppId()) || TextUtils.isEmpty(VivoAsrSpeechCore.getApiKey())) {
                LogUtil.e(TAG, "startRecognize, params error, appId/appkey is empty");
                return -1;
            }
        }

        // Wraps the caller's IRecognizeListener as an ISpeechListener so both overloads can share
        // newAsrClient.
        ISpeechListener iSpeechListener = new RecognizeListenerAdapter(listener);
        // The new client replaces any previous one, so later stop, cancel, feed and doAction calls
        // reach only this one.
        mVivoAsrClient = newAsrClient(request, iSpeechListener);
        return mVivoAsrClient.startRecognize();
    }

    /**
     * 开始识别语音
     *
     * @param request 请求信息
     * @param listener 识别事件监听器
     * @return 状态
     */
    @Override
    public synchronized int startRecognize(VivoAsrRequest request, ISpeechListener listener) {
        // Same checks as the other overload, but the listener goes to the client unwrapped.
        if (!hasInit.get()) {
            return -1;
        }

        if (request == null) {
            return -1;
        }

        if (SpeechSdk.isCloudyVerity()) {
            if (TextUtils.isEmpty(VivoAsrSpeechCore.getAppId()) || TextUtils.isEmpty(VivoAsrSpeechCore.getApiKey())) {
                LogUtil.e(TAG, "startRecognize, params error, appId/appkey is empty");
                return -1;
            }
        }
        mVivoAsrClient = newAsrClient(request, listener);
        return mVivoAsrClient.startRecognize();
    }

    /**
     * 手动结束本轮识别请求
     *
     * @return 状态
     */
    @Override
    public synchronized int stopRecognize() {
        // Returns -1 when the engine is not initialized or no recognition has been started yet.
        if (hasInit.get() && mVivoAsrClient != null) {
            return mVivoAsrClient.stopRecognize();
        }
        return -1;
    }

    /**
     * 取消本轮识别请求
     *
     * @return 状态
     */
    @Override
    public synchronized int cancelRecognize() {
        if (hasInit.get() && mVivoAsrClient != null) {
            return mVivoAsrClient.cancelRecognize();
        }
        return -1;
    }


    /**
     * 喂入音频流数据
     *
     * @param data  音频流数据
     * @param lengh 音频流数据长度
     */
    @Override
    public synchronized void feedAudioData(byte[] data, int lengh) {
        // Data is dropped silently when there is no current client.
        if (hasInit.get() && mVivoAsrClient != null) {
            mVivoAsrClient.feedAudioData(data, lengh);
        }
    }

    /**
     * 提前预连接
     */
    public synchronized void startAsrWsConnection() {
        // Passes an empty URL on to the assist client.
        startAsrWsConnection("");
    }

    /**
     * 提前预连接
     */
    public synchronized void startAsrWsConnection(String url) {
        if (hasInit.get()) {
            // The assist client is created on first use and reused after that; destroyEngine drops
            // it.
            if (mVivoAsrAssistClient == null) {
                mVivoAsrAssistClient = newAsrAssitClient();
            }
            mVivoAsrAssistClient.startAsrWsConnection(url);
        }
    }

    /**
     * 执行控制指令
     *
     * @param action 指令
     */
    public synchronized void doAction(int action) {
        if (hasInit.get() && mVivoAsrClient != null) {
            mVivoAsrClient.doAction(action);
        }
    }

    /**
     * 销毁引擎
     */
    @Override
    public synchronized void destroyEngine() {
        // Does nothing before init and after an earlier destroy.
        if (!hasInit.get() || hasDestroyed.get()) {
            return;
        }
        LogUtil.i(TAG, "destroyEngine");

        // Locks the manager's public lock directly, because destroyAllJobs is private, and
        // destroys each job before clearing the list.
        synchronized (mJobManager.lock) {
            for (AsrJob job : mJobManager.jobs) {
                job.destroyJob();
            }
            mJobManager.jobs.clear();
        }

        // Uses the static flag as last set by init.
        if (mVadModuleEnable) {
            VadModuleManager.getInstance().destroy();
        }

        if (mVivoAsrAssistClient != null) {
            mVivoAsrAssistClient = null;
        }

        mUIHandler.removeCallbacksAndMessages(null);
        if (sVivoAsrImplPool != null) {
            // drain the pool
            VivoAsrServiceImpl vivoAsrImpl;
            // acquire returns null once the pool is empty; with capacity 1 this loop runs at most
            // twice.
            do {
                vivoAsrImpl = sVivoAsrImplPool.acquire();
            } while (vivoAsrImpl != null);
            sVivoAsrImplPool = null;
        }

        NetworkUtil.getInstance().unregisterReceiver();
        // After this, getJobManager returns null until init runs again.
        mJobManager = null;

        // Clearing hasInit lets a later init rebuild the pool and job manager and reset
        // hasDestroyed.
        hasDestroyed.set(true);
        hasInit.set(false);
    }

    /**
     * 是否已经初始化
     */
    @Override
    public boolean isInit() {
        return hasInit.get();
    }

    /**
     * 是否已经销毁
     */
    @Override
    public boolean isDestroy() {
        return hasDestroyed.get();
    }

    /**
     * Throws VivoRecognizeException with code 30100 on a null request; both startRecognize
     * overloads check for null first.
     */
    private VivoAsrClient newAsrClient(VivoAsrRequest request, ISpeechListener listener) {
        if (request == null) {
            throw new VivoRecognizeException(30100, "request not null");
        }
        return new VivoAsrClient(this, request, listener);
    }

    private VivoAsrAssistClient newAsrAssitClient() {
        return new VivoAsrAssistClient();
    }


    public final Pools.SimplePool<VivoAsrServiceImpl> getsAsrImplPool() {
        return this.sVivoAsrImplPool;
    }

    public final Handler getUIHandler() {
        return this.mUIHandler;
    }

    public final boolean getOpusModuleEnable( ) {
        return mOpusModuleEnable;
    }

    public final boolean getVadModuleEnable() {
        return mVadModuleEnable;
    }

    public final AsrJobManager getJobManager() {
        return this.mJobManager;
    }

    /**
     * Uses the same event key and fields as the VivoAsrSpeechCore helper, with engine type 1
     * passed from init.
     */
    private static void dataTrackSdkFailed(int engineType, int errorCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("enginetype", String.valueOf(engineType));
        params.put("errmsg", String.valueOf(errorCode));
        DataTracker.getInstance().upload("S33|10002", params);
    }
}
