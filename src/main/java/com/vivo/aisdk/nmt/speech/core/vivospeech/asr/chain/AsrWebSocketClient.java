/*
 * Streams recorded audio to an ASR server over a websocket and passes what comes back to an
 * ISpeechWsListener. connect picks the endpoint, builds the protocol parser and starts the
 * handshake. Audio written before the socket opens is queued; when onOpen fires, advancePhase
 * sends the start protocol and then flushes that queue. finishAudio sends the end protocol, or
 * during the handshake leaves advancePhase to send start, queued audio and end together. Handshake
 * time, first-result time, sid and the last error are kept and uploaded as metrics by close.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechCoreErrorCode;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.b.OpusAsrProtocol;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.b.WbAsrProtocol;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.b.WsEndpoint;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.c.AsrWebSocketProtocolParser;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.ISpeechWsListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.IWsListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.AbsWsMsgResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONObject;

public final class AsrWebSocketClient {

    // 状态的推进: Handshake -> Start -> PCM_Data -> End
    public static final String PHASE_HAND_SHAKE = "phase_hand_shake";
    /**
     * Held only while advancePhase sends the start protocol, then replaced by PHASE_PCM_DATA in
     * the same call; writeAudio treats both alike.
     */
    public static final String PHASE_START = "phase_start";
    public static final String PHASE_PCM_DATA = "phase_pcm_data";
    public static final String PHASE_END = "phase_end";
    private static final String TAG = "AsrWebSocketClient";

    /**
     * Created by connect and set to null by close, so every use checks for null first.
     */
    private AsrWebSocketProtocolParser core;
    private Bundle params;
    ISpeechWsListener listener;
    /**
     * Null until connect. finishAudio, close and onClosing read the field directly rather than
     * through getPhase, and volatile keeps those reads current.
     */
    volatile String phase;
    /**
     * Audio written during the handshake, kept in arrival order; close clears it and sets it to
     * null.
     */
    private ConcurrentLinkedDeque<byte[]> audioQueue;
    private long connectStartTime; //webSocket建立连接时间
    long handshakeTime;//websocket握手成功时间
    long firstResultTime;//第一个返回时间
    String sid;//服务端返回的sid
    /**
     * Last error seen: 0 for a local network exception, 1 for a server exception or a
     * server-initiated close.
     */
    int errorType;
    int errorCode;

    public AsrWebSocketClient(Bundle params, ISpeechWsListener wsListener) {
        this.params = params;
        this.listener = wsListener;
        this.audioQueue = new ConcurrentLinkedDeque<>();
    }

    private synchronized String getPhase() {
        return phase;
    }

    /**
     * Null or empty values are ignored, so once set the phase never returns to null.
     */
    private synchronized void setPhase(String phase) {
        if (!TextUtils.isEmpty(phase)) {
            this.phase = phase;
        }
    }

    /**
     * Runs from onOpen. In HAND_SHAKE it sends the start protocol, moves to PCM_DATA and flushes
     * the queued audio, so that audio reaches the server after start. If finishAudio already moved
     * the phase to END, it sends start, the queued audio and end together so the server still gets
     * a whole session. In any other phase it does nothing.
     */
    synchronized void advancePhase() {
        if (PHASE_HAND_SHAKE.equals(getPhase())) {
            setPhase(PHASE_START);
            if (core != null) {
                core.sendStartProtocol(params);
            }
            setPhase(PHASE_PCM_DATA);
            flushAudioQueue();
        } else if (PHASE_END.equals(getPhase())) {
            if (core != null) {
                core.sendStartProtocol(params);
                flushAudioQueue();
                core.sendEndProtocol();
            }
        }
    }

    /**
     * Drains oldest first; if core is null the chunks are still polled and are dropped.
     */
    private void flushAudioQueue() {
        if (!audioQueue.isEmpty()) {
            LogUtil.d(TAG, "缓存音频队列大小 size=" + audioQueue.size());
            while (true) {
                byte[] data = audioQueue.poll();
                if (data == null) {
                    break;
                }
                LogUtil.v(TAG, "送缓存队列数据 data=" + data);

                if (core != null) {
                    core.sendBytes(data);
                }
            }
        }
    }

    /**
     * Must run before writeAudio, which drops audio while the phase is still null. An onOpen
     * delivered on another thread blocks in the synchronized advancePhase until this method
     * returns. By then the phase is HAND_SHAKE.
     */
    public synchronized void connect() {

        try {
            // The translate engine type gets OpusAsrProtocol and every other type gets
            // WbAsrProtocol. Either one uses key_websocket_host when it is set, or else a default
            // host chosen by SpeechSdk.isCloudyVerity().
            WsEndpoint wsEndpoint = "engine_translate".equals(params.getString("key_engine_type"))
                    ? (!TextUtils.isEmpty(params.getString("key_websocket_host")) ? new OpusAsrProtocol(params.getString("key_websocket_host")) :
                    SpeechSdk.isCloudyVerity() ? new OpusAsrProtocol("wss://translate.speech.example/fy/asr/v2")
                            : new OpusAsrProtocol("wss://trans.speech.example/fy/asr"))
                    : (!TextUtils.isEmpty(params.getString("key_websocket_host"))
                    ? new WbAsrProtocol(params.getString("key_websocket_host"))
                    : SpeechSdk.isCloudyVerity() ? new WbAsrProtocol("wss://translate.speech.example/fy/asr/v2")
                    : new WbAsrProtocol("wss://trans.speech.example/fy/asr"));
            long requestId = params.getLong("request_id");

            core = new AsrWebSocketProtocolParser(requestId, wsEndpoint, new IWsListener() {

                @Override
                public void onOpen() {
                    LogUtil.v(TAG, "WsClient onOpen");
                    //连接建立后推进状态并发送开始协议
                    AsrWebSocketClient.this.advancePhase();
                }

                @Override
                public void onMessage(String text) {
                    try {
                        // Text frames are routed by their biz field: trans and tts go to their own
                        // callbacks, and anything else, including a missing field, goes to the ASR
                        // text callback. JSON that fails to parse is logged and dropped.
                        JSONObject jsonObject = new JSONObject(text);
                        String biz = jsonObject.optString("biz");
                        if ("trans".equals(biz)) {
                            if (listener != null) {
                                listener.onTransResult(text);
                            }
                        } else if ("tts".equals(biz)) {
                            if (listener != null) {
                                listener.onTtsResult(text);
                            }
                        } else {
                            if (listener != null) {
                                listener.onAsrResult(text);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                }

                @Override
                public void onMessage(AbsWsMsgResult result) {
                    if (result != null) {
                        WsResult wsResult = (WsResult) result;
                        // A started action marks a successful handshake: the sid and time are
                        // recorded and reported. A result action forwards the ASR result and
                        // stamps the first-result time only once.
                        if ("started".equals(wsResult.getAction())) {
                            if (listener != null) {
                                listener.onHandshakeSuccess((WsResult) result);
                            }
                            sid = wsResult.getSid();
                            handshakeTime = SystemClock.elapsedRealtime();
                            reportSid();
                        } else if ("result".equals(wsResult.getAction())) {
                            if (result instanceof WsAsrResult) {
                                if (listener != null) {
                                    listener.onAsrResult((WsAsrResult) result);
                                }
                            }
                            if (firstResultTime == 0) {
                                firstResultTime = SystemClock.elapsedRealtime();
                            }
                        }
                    }
                }

                @Override
                public void onClosing(int code, String reason) {
                    // A close before the phase is END means the server ended a session the client
                    // had not finished, so it counts as an error of type 1. A close after
                    // finishAudio or close is silent.
                    if (!PHASE_END.equals(phase)) {
                        if (listener != null) {
                            listener.onError(new VivoNetException(SpeechCoreErrorCode.ERROR_NETWORK_WS_ON_CLOSING,
                                    "webSocket正在关闭OnClosing，服务端关闭webSocket code=" + code
                                            + " reason =" + reason), null);
                            errorType = 1;
                            errorCode = SpeechCoreErrorCode.ERROR_NETWORK_WS_ON_CLOSING;
                        }
                    }

                }

                @Override
                public void onClosed() {
                    LogUtil.i(TAG, "WsClient onClosed");
                    if (listener != null) {
                        listener.onClosed();
                    }
                }

                @Override
                public void onEnd() {
                    if (listener != null) {
                        listener.onEnd();
                    }
                }

                @Override
                public void onError(VivoNetException e, ServerRemoteException ex) {
                    if (listener != null) {
                        listener.onError(e, ex);
                    }
                    // When both exceptions are given, the local one wins; when both are null, the
                    // previous error is kept.
                    if (e != null) {
                        errorType = 0;
                        errorCode = e.getCode();
                    } else if (ex != null) {
                        errorType = 1;
                        errorCode = ex.getCode();
                    }

                }
            });
            // The phase is set before start so that an early onOpen finds HAND_SHAKE and any audio
            // written in the meantime is queued.
            setPhase(PHASE_HAND_SHAKE);
            core.start();
            connectStartTime = SystemClock.elapsedRealtime();
            reportConnect();
        } catch (Exception e) {
            LogUtil.e(TAG, "webSocket handShake  error e==", e);
            // Any failure while choosing the endpoint or starting the parser is logged and
            // rethrown as a VivoNetException carrying the cause's message.
            throw new VivoNetException(30501,
                    "webSocket handShake error " + "detailMsg {"
                            + e.getMessage() + "}");
        }
    }

    /**
     * During the handshake the chunk is queued. In START or PCM_DATA any queued audio is flushed
     * first to keep order, then the chunk is sent. In END, or before connect, the chunk is
     * dropped.
     */
    public synchronized void writeAudio(byte[] audio) {

        if (PHASE_HAND_SHAKE.equals(getPhase())) {
            LogUtil.d(TAG, "缓存音频队数据 data= " + audio);
            audioQueue.add(audio);
        } else {
            if (PHASE_START.equals(getPhase()) || PHASE_PCM_DATA.equals(getPhase())) {
                flushAudioQueue();
                if (core != null) {
                    core.sendBytes(audio);
                }
            }else{
                LogUtil.v(TAG, "PHASE_END 状态，不发送音频数据");
            }
        }

    }

    /**
     * While streaming, this sends the end protocol and moves to END. During the handshake it only
     * sets END, and advancePhase sends start, queued audio and end once the socket opens. In END
     * it does nothing.
     */
    public synchronized void finishAudio() {
        if (PHASE_START.equals(phase) || PHASE_PCM_DATA.equals(phase)) {
            if (core != null) {
                core.sendEndProtocol();
            }
            setPhase(PHASE_END);
        } else if (PHASE_HAND_SHAKE.equals(phase)) {
            setPhase(PHASE_END);
        }
    }


    /**
     * Sends the end protocol if audio is still streaming, then destroys the parser, discards
     * queued audio, notifies and releases the listener, and uploads metrics.
     */
    public synchronized void close() {
        if (core != null) {
            if (PHASE_START.equals(phase) || PHASE_PCM_DATA.equals(phase)) {
                core.sendEndProtocol();
                setPhase(PHASE_END);
            }
            core.destroy();
            core = null;
            setPhase(PHASE_END);
        }
        if (audioQueue != null) {
            audioQueue.clear();
            audioQueue = null;
        }
        if (listener != null) {
            listener.onClosed();
            listener = null;
        }
        // A time never recorded stays 0, so its difference is negative (for example 0 - 5000 =
        // -5000); reportResult sends that as 0.
        long handShake = handshakeTime - connectStartTime;
        long fitstDuration = firstResultTime - connectStartTime;
        reportResult(handShake, fitstDuration, errorType, errorCode);
    }

    private void reportConnect() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        DataTracker.getInstance().upload("S33|10030", params);
    }

    private void reportSid() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("sid", sid);
        DataTracker.getInstance().upload("S33|10015", params);
    }

    private void reportResult(long handShake, long fitstDuration, int errorType, int errorCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("businessName", VivoAsrSpeechCore.getAppId());
        params.put("sid", sid);
        params.put("handShakeDuration", String.valueOf(handShake < 0 ? 0 : handShake));
        params.put("fitstResultDuration", String.valueOf(fitstDuration < 0 ? 0 : fitstDuration));
        params.put("errorType", String.valueOf(errorType));
        params.put("errorCode", String.valueOf(errorCode));
        DataTracker.getInstance().upload("S33|10031", params);
    }
}
