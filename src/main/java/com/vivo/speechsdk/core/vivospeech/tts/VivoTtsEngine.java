/*
 * A TTS engine that keeps one synthesis client and one private worker thread at a time. init
 * requires VivoTtsSpeechCore to be initialized first. It merges the bundle into mParams and starts
 * a HandlerThread whose Handler passes each message to the current client. speak destroys any
 * previous client and builds a new one around this engine, the request, the listener and that
 * worker Handler. pause, resume, stop and isSpeaking forward to the client and fall back to -1 or
 * false when there is none. startTtsWsConnection opens a websocket in advance, and destroyEngine
 * tears everything down so init can run again.
 */
package com.vivo.speechsdk.core.vivospeech.tts;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.internal.audio.opus.OpusManager;
import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ServiceEngine;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.TtsServiceEngineImpl;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.OkHttpWsUtils;
import com.vivo.speechsdk.core.vivospeech.tts.impl.VivoTtsClient;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.TtsRequestFactory;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.TtsWebSocketConnection;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TTS 引擎
 */
public class VivoTtsEngine extends TtsServiceEngineImpl {

    private static final String TAG = "VivoTtsEngine";

    private VivoTtsClient mVivoTtsClient;

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * hasInit and hasDestroyed start false/false. init sets them true/false and destroyEngine sets
     * them false/true, so an engine can be initialized again after it is destroyed.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    private AtomicBoolean hasDestroyed = new AtomicBoolean(false);

    //设置每次只预连一个
    private static final int MAX_PRE_CONN_NUM = 1;

    @Override
    public synchronized void destroyEngine() {
        if (!hasInit.get()) {
            return;
        }
        if (hasDestroyed.get()) {
            return;
        }
        OpusManager.getInstance().destroyDecoder();
        if (null != mVivoTtsClient) {
            mVivoTtsClient.destroy();
            mVivoTtsClient = null;
        }
        // mHandler and mHandlerThread are non-null here because hasInit only becomes true after
        // init creates them. Pending worker and main-thread messages are dropped before the flags
        // flip.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
        mUIHandler.removeCallbacksAndMessages(null);
        hasDestroyed.set(true);
        hasInit.set(false);
    }

    /**
     * Main-looper handler exposed to callers; anything posted to it is cleared by destroyEngine.
     */
    public Handler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public synchronized ServiceEngine init(Bundle bundle, IInitializeListener initializeListener) {
        if (hasInit.get()) {
            return this;
        }
        if (!VivoTtsSpeechCore.isInit()) {
            if (null != initializeListener) {
                initializeListener.onInitFailed(20002, "sdk没有初始化或者没有初始化成功");
            }
            return this;
        }
        if (null != bundle) {
            // Bundle entries are added to the inherited mParams. startTtsWsConnection later reads
            // appId, appKey and vendor from here.
            mParams.putAll(bundle);
        }
        hasInit.set(true);
        hasDestroyed.set(false);
        mHandlerThread = new HandlerThread("Work_Thread");
        mHandlerThread.start();
        // Messages sent to this handler run on Work_Thread and reach whichever client is current
        // when they are handled.
        mHandler = new Handler(mHandlerThread.getLooper(), mCallback);
        if (null != initializeListener) {
            initializeListener.onInitSuccess();
        }
        return this;
    }

    @Override
    public boolean isDestroy() {
        return hasDestroyed.get();
    }

    @Override
    public boolean isInit() {
        return hasInit.get();
    }

    @Override
    public boolean isSpeaking() {
        if (null != mVivoTtsClient) {
            return mVivoTtsClient.isSpeaking();
        }
        return false;
    }

    @Deprecated
    public VivoTtsClient newTtsClient(SpeechRequest speechRequest, ISynthesizeListener iSynthesizeListener) {
        if (null != mVivoTtsClient) {
            mVivoTtsClient.destroy();
        }
        mVivoTtsClient = new VivoTtsClient(this, speechRequest, iSynthesizeListener, mHandler);
        return mVivoTtsClient;
    }

    @Override
    public int pause() {
        if (null != mVivoTtsClient) {
            return mVivoTtsClient.pause();
        }
        return -1;
    }

    @Override
    public int resume() {
        if (null != mVivoTtsClient) {
            return mVivoTtsClient.resume();
        }
        return -1;
    }

    @Override
    public int speak(SpeechRequest speechRequest, ISynthesizeListener iSynthesizeListener) {
        //目前一个Engine只支持一个Tts服务,多个Tts服务需要创建VivoTtsClient使用
        if (null != mVivoTtsClient) {
            mVivoTtsClient.destroy();
        }
        mVivoTtsClient = new VivoTtsClient(this, speechRequest, iSynthesizeListener, mHandler);
        return mVivoTtsClient.speak();
    }

    /**
     * 预连接tts
     */
    public synchronized void startTtsWsConnection() {
        startTtsWsConnection("");
    }

    /**
     * 预连接tts
     *
     * @param wsUrl websocket地址，为空时使用默认地址
     */
    public synchronized void startTtsWsConnection(String wsUrl) {
        if (!hasInit.get()) {
            return;
        }
        LogUtil.i(TAG, "startTtsWsConnection ");

        String appId = mParams.getString(VivoTtsConstants.KEY_APPID);
        String appKey = mParams.getString(VivoTtsConstants.KEY_APPKEY);
        String vendor = mParams.getString(VivoTtsConstants.KEY_MFR);
        StringBuilder urlBuilder = new StringBuilder();
        String queryString = TtsRequestFactory.buildQueryString(appId, appKey, vendor);
        if (TextUtils.isEmpty(wsUrl)) {
            urlBuilder.append("wss://tts.service.example/tts");
            urlBuilder.append(queryString);
        } else {
            urlBuilder.append(wsUrl);
            urlBuilder.append(queryString);
        }
        String url = urlBuilder.toString();

        //连接池中没有可用连接时才预连接
        int conn = OkHttpWsUtils.getInstance().getPoolAvailableConnNum(url);
        if (conn <= 0) {
            //先走预连接 生成长连接
            LogUtil.i(TAG, "tts 预加载链接");
            Map<String, String> headers = new HashMap<>();
            // The header value is the vaid captured by VivoTtsSpeechCore.init.
            headers.put("Imei", VivoTtsSpeechCore.getVaid());
            TtsWebSocketConnection ttsWebSocketConnection = new TtsWebSocketConnection(url, headers);
            ttsWebSocketConnection.connect();
        }
    }

    @Override
    public int stop() {
        if (null != mVivoTtsClient) {
            return mVivoTtsClient.stop();
        }
        return -1;
    }

    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (null != mVivoTtsClient) {
                return mVivoTtsClient.handleMessage(msg);
            }
            return false;
        }
    };

}
