/*
 * Chain handler that runs one text-to-speech request over a WebSocket and passes the returned
 * audio down the channel chain. A start event builds the connection URL and response parser from
 * the request bundle and opens the socket. onOpen then sends the text, and each TtsResult is
 * forwarded as an audio-data event until a result with data status 2 ends the session.
 * closeSession tears the socket down once, choosing destroy flags by the current phase, and
 * uploads timing and error statistics. Status (idle, connected, error, finished, stopped) and
 * phase are shared by socket callbacks and chain events under statusLock, phaseLock and the object
 * monitor.
 */
package com.vivo.speechsdk.core.vivospeech.tts.handler;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.chain.ChainHandler;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;
import com.vivo.speechsdk.core.vivospeech.net.IWsListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.AbsWsMsgResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;
import com.vivo.speechsdk.core.vivospeech.tts.TtsSynthesizer;
import com.vivo.speechsdk.core.vivospeech.tts.net.IfytekResponseParser;
import com.vivo.speechsdk.core.vivospeech.tts.net.TtsPayload;
import com.vivo.speechsdk.core.vivospeech.tts.net.VivoResponseParser;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.TtsRequestFactory;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.TtsWebSocketProtocolParser;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

import java.util.HashMap;

public final class WebSocketHandler2 extends BaseHandler {

    /**
     * 待机状态
     */
    public static final int STATUS_IDLE = 0;

    /**
     * 已连接状态
     */
    public static final int STATUS_CONNECTED = 1;

    /**
     * 错误状态
     */
    public static final int STATUS_ERROR = 2;

    /**
     * 完成状态
     */
    public static final int STATUS_FINISHED = 3;

    /**
     * 手动停止
     */
    public static final int STATUS_STOPPED = 5;

    private static final String TAG = "WebSocketHandler";
    public static final String PHASE_HAND_SHAKE = "phase_hand_shake";
    public static final String PHASE_START = "phase_start";
    public static final String PHASE_RECEIVE_AUDIO_DATA = "phase_receive_audio_data";
    public static final String PHASE_FINISH_RECEIVE_AUDIO_DATA = "phase_finish_receive_audio_data";
    public static final String PHASE_END = "phase_end";
    /**
     * Copied onto every forwarded TtsResult. It is set from the start event's Boolean payload, and
     * is false for any other payload.
     */
    private Boolean preSynthesis;

    /**
     * Progress marker that moves from HAND_SHAKE through START, RECEIVE_AUDIO_DATA and
     * FINISH_RECEIVE_AUDIO_DATA to END. closeSession reads it to pick the destroy flags and to run
     * only once.
     */
    private volatile String phase;
    private volatile Object phaseLock = new Object();
    /**
     * Elapsed-realtime marks from which reportSynthesisStats computes the handshake and
     * first-result durations; firstResultTime stays 0 until a result arrives.
     */
    private long startTime;
    private long firstResultTime;
    private TtsWebSocketProtocolParser wsCall;

    private int status = STATUS_IDLE;
    private final Object statusLock = new Object();
    private long handShakeEndTime;

    /**
     * Last error recorded by onWsError or onWsClosing: type 0 for a local VivoNetException, type 1
     * for a server exception or an unexpected close.
     */
    private int errorType;
    private int errorCode;

    private TtsSynthesizer ttsSession;
    private String sessionId;
    private SpeechRequest request;
    private String requestTag;

    public WebSocketHandler2(TtsSynthesizer session, TtsChannelChain channelChain,
                             SpeechRequest speechRequest, String tag) {
        super(channelChain);
        this.ttsSession = session;
        request = speechRequest;
        requestTag = tag;
    }

    private String getRequestTag() {
        return requestTag;
    }

    /**
     * From FINISHED it sends message 9 to the handler instead of reconnecting, and from IDLE it
     * builds and starts the socket. Every call, in any status, resets startTime and uploads the
     * tracking event.
     */
    private synchronized void startHandShake() {
        if (status == STATUS_FINISHED) {
            if (getHandler() != null) {
                Message.obtain(getHandler(), 9).sendToTarget();
            }

        } else if (status == STATUS_IDLE) {
            try {
                StringBuilder strBU = new StringBuilder();
                String appId = request.getBundle().getString("key_appid");
                String appKey = request.getBundle().getString("key_appkey");
                String mfr = request.getBundle().getString("key_mfr");
                String query = TtsRequestFactory.buildQuery(appId, appKey, mfr);
                String websocketHost = request.getBundle().getString("key_websocket_host");
                int pingInterval = request.getBundle().getInt("key_ping_interval", 0);
                boolean keepAliveSwitch = request.getBundle().getBoolean("key_keep_alive_enable", true);
                // An empty host in the bundle falls back to the built-in default; the query from
                // TtsRequestFactory is appended either way.
                if (TextUtils.isEmpty(websocketHost)) {
                    strBU.append("wss://tts.example/tts");
                    strBU.append(query);
                } else {
                    strBU.append(websocketHost);
                    strBU.append(query);
                }

                TtsPayload<TtsResult> payload;
                // Manufacturer "i" uses IfytekResponseParser, which is given the request text; any
                // other value uses VivoResponseParser.
                if ("i".equals(mfr)) {
                    String text = request.getBundle().getString("key_text");
                    payload = new IfytekResponseParser(text);
                } else {
                    payload = new VivoResponseParser();
                }

                wsCall = new TtsWebSocketProtocolParser(request.getReqId(), strBU.toString(), payload, pingInterval, keepAliveSwitch,
                        new IWsListener() {
                            @Override
                            public final void onMessage(AbsWsMsgResult msgObj) {
                                handleWsMessage(msgObj);
                            }

                            @Override
                            public final void onOpen() {
                                // Only an IDLE handler moves to CONNECTED and sends the text. If a
                                // stop event arrived while connecting, status is already STOPPED
                                // and the socket is closed here.
                                synchronized (statusLock) {
                                    if (status == STATUS_IDLE) {
                                        handShakeEndTime = SystemClock.elapsedRealtime();
                                        setStatus(STATUS_CONNECTED);
                                        LogUtil.i(TAG, "onOpen");
                                        startSynthesis();

                                    }
                                    if (status == STATUS_STOPPED) {
                                        closeSession();
                                    }
                                }
                            }

                            @Override
                            public final void onError(VivoNetException e, ServerRemoteException e1) {
                                setStatus(STATUS_ERROR);
                                onWsError(e, e1);
                            }

                            @Override
                            public final void onClosing(int code, String reason) {
                                onWsClosing(code, reason);
                            }

                            @Override
                            public final void onClosed() {
                                LogUtil.i(TAG, "onClosed");
                            }
                        });
            } catch (Exception e) {
                // Any setup failure marks ERROR and is rethrown as VivoNetException 40510 carrying
                // the original message.
                setStatus(STATUS_ERROR);
                LogUtil.e(TAG, "synthesise webSocket handShake error ", e);
                throw new VivoNetException(40510,
                        "webSocket handShake error msg {" + e.getMessage() + "}");
            }
            LogUtil.d(TAG, "WebSocketConnection isUserStoped =" + ttsSession.userStopped);
            // If the user has already stopped, the socket object exists but is never started and
            // the phase is not set.
            if (!ttsSession.userStopped) {
                setPhase(PHASE_HAND_SHAKE);
                wsCall.startCall();
            }
        }

        // Durations in reportSynthesisStats are measured from this mark.
        startTime = SystemClock.elapsedRealtime();

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        DataTracker.getInstance().upload("S33|10030", map);
    }

    private synchronized void startSynthesis() {
        sendStartPhase();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("sid", sessionId);
        DataTracker.getInstance().upload("S33|10015", map);
    }

    private String getPhase() {
        synchronized (phaseLock) {
            return phase;
        }
    }


    /**
     * False until a socket has been built; afterwards it reflects wsCall.isActive().
     */
    private synchronized boolean isConnectionAlive() {
        if (wsCall != null) {
            return wsCall.isActive();
        }
        return false;

    }

    /**
     * The phase passes through START while the text is sent and ends at RECEIVE_AUDIO_DATA. A
     * close in either phase uses the same destroy flags.
     */
    private synchronized void sendStartPhase() {
        setPhase(PHASE_START);
        if (wsCall != null) {
            wsCall.sendTtsText(request.getBundle(),requestTag);
        }
        setPhase(PHASE_RECEIVE_AUDIO_DATA);
    }
    /**
     * Uploads the same tracking event and fields as the end of startHandShake.
     */
    private static void reportHandShake(){
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        DataTracker.getInstance().upload("S33|10030", map);
    }
    /**
     * Same upload as startSynthesis, tagged with the session id.
     */
    private void reportStart(){
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("sid", sessionId);
        DataTracker.getInstance().upload("S33|10015", map);

    }

    @Override
    public final void handle(ChainHandler.HandlerCtx ctx, String action, Object obj) {
        if ("event_tts_start".equals(action)) {
            if (obj instanceof Boolean) {
                preSynthesis = (boolean) obj;
            } else {
                preSynthesis = false;
            }
            startHandShake();
        }
        if ("event_tts_close".equals(action)
                || "event_tts_user_stop".equals(action)) {
            LogUtil.d(TAG, "mStatus=" + status);
            // Only a connected or failed socket is closed here. Status ends as STOPPED in every case,
            // overriding the FINISHED set by closeSession. An IDLE handler is closed later by
            // onOpen. The action is always passed on via ctx.process.
            synchronized (statusLock) {
                if (status == STATUS_CONNECTED || status == STATUS_ERROR) {
                    closeSession();
                }
                setStatus(STATUS_STOPPED);
            }
        }
        ctx.process(action, obj);
    }


    /**
     * The unlocked fast path skips equal values, and the locked recheck keeps two threads from
     * both applying one change. Each real change is also passed to the base handler through
     * setLevel.
     */
    private void setStatus(int newStatus) {
        if (status == newStatus) {
            return;
        }
        synchronized (statusLock) {
            if (status != newStatus) {
                status = newStatus;
                super.setLevel(newStatus);
            }
        }
    }

    private int getStatus() {
        return status;
    }

    private synchronized void handleWsMessage(AbsWsMsgResult absWsMsgResult) {
        LogUtil.d(TAG, "handleOnMsg isUserStoped =" + ttsSession.userStopped);
        // After a stop event, results are discarded. If only the session's userStopped flag is
        // set, the socket is closed as well.
        if (status == STATUS_STOPPED) {
            LogUtil.d(TAG, "user stoped drop audio data");
        } else if (ttsSession.userStopped) {
            LogUtil.d(TAG, "user stoped drop audio data");
            closeSession();
        } else {
            if (absWsMsgResult instanceof TtsResult) {
                // Recorded once, on the first TtsResult.
                if (firstResultTime == 0) {
                    firstResultTime = SystemClock.elapsedRealtime();
                }
                if (channelChain != null) {
                    ((TtsResult) absWsMsgResult).preSynthesis = preSynthesis;
                    if (((TtsResult) absWsMsgResult).data != null) {
                        // Data status 2 marks the final result, so message 9 goes to the handler
                        // before that result is forwarded.
                        if (((TtsResult) absWsMsgResult).data.status == 2) {
                            if (getHandler() != null) {
                                LogUtil.d(TAG, "handleOnMsg开始请求预合成数据");
                                Message.obtain(getHandler(), 9).sendToTarget();
                            }
                        }
                    }
                    channelChain.fireProcess("event_tts_ws_audio_data", absWsMsgResult);
                }
                // After the final result is forwarded, the phase becomes
                // FINISH_RECEIVE_AUDIO_DATA. closeSession then destroys with (true, false), and
                // later onClosing callbacks are ignored.
                if ((((TtsResult) absWsMsgResult).data != null)) {
                    if (((TtsResult) absWsMsgResult).data.status == 2) {
                        setPhase(PHASE_FINISH_RECEIVE_AUDIO_DATA);
                        closeSession();
                    }
                }
            }
        }
    }

    public final void closeSession() {
        // Status is set to FINISHED before the phase check, so even a repeated call updates it.
        setStatus(STATUS_FINISHED);
        String phase;
        // Reading and replacing the phase under one lock makes teardown and stats run at most
        // once. The local variable keeps the phase from before END to choose the flags.
        synchronized (phaseLock) {
            phase = getPhase();
            if (PHASE_END.equals(phase)) {
                return;
            }
            setPhase(PHASE_END);
        }
        LogUtil.i(TAG, "close phase = " + this.phase);
        if (wsCall != null) {
            // Only the final-result phase uses (true, false); handshake, start, streaming and any
            // unknown phase use (false, true).
            if (PHASE_START.equals(phase) || PHASE_RECEIVE_AUDIO_DATA.equals(phase)) {
                wsCall.destroy(false, true);
            } else if (PHASE_FINISH_RECEIVE_AUDIO_DATA.equals(phase)) {
                wsCall.destroy(true, false);
            } else if (PHASE_HAND_SHAKE.equals(phase)) {
                wsCall.destroy(false, true);
            } else {
                LogUtil.i(TAG, "error phase");
                wsCall.destroy(false, true);
            }
        }

        // Example: startTime 1000, handshake end 1150 and first result 1400 give 150 and 400 ms.
        // With no result, firstResultTime is 0 and the negative difference is reported as 0.
        reportSynthesisStats(handShakeEndTime - startTime, firstResultTime - startTime, errorType, errorCode);
    }

    private synchronized void onWsClosing(int code, String reason) {
        // A close after the final result or after closeSession is ignored. Any earlier close is
        // sent down the chain as error 15103 and recorded as type 1.
        if (PHASE_FINISH_RECEIVE_AUDIO_DATA.equals(phase) || PHASE_END.equals(phase)) {
            return;
        }
        if (channelChain != null) {
            channelChain.fireProcess("event_tts_ws_exception", new VivoNetException(15103,
                    "webSocket OnClosing，webSocket code=" + code + " reason =" + reason));
        }
        errorType = 1;
        errorCode = 15103;
    }


    private synchronized void onWsError(VivoNetException error, ServerRemoteException remoteException) {
        // Errors after closeSession are ignored. A local VivoNetException takes precedence over a
        // server exception and only one of them is forwarded; if both are null, nothing is
        // recorded.
        if (getPhase().equals(PHASE_END)) {
            LogUtil.i(TAG, "client close but receive error callback");
            return;
        }
        if (error != null) {
            if (channelChain != null) {
                channelChain.fireProcess("event_tts_ws_exception", error);
            }
            errorType = 0;
            errorCode = error.getCode();
            return;
        }

        if (remoteException != null) {
            if (channelChain != null) {
                channelChain.fireProcess("event_tts_ws_exception", remoteException);
            }
            errorType = 1;
            errorCode = remoteException.getCode();
        }
    }

    private void setPhase(String p) {
        LogUtil.i(TAG, "set phase = " + p);
        synchronized (phaseLock) {
            // Null or empty values are ignored, so the phase only ever holds a named stage.
            if (!TextUtils.isEmpty(p)) {
                phase = p;
            }
        }
    }

    private void reportSynthesisStats(long handShakeTime, long firstResultTime, int errorType, int errorCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("sid", sessionId);
        // Negative durations are clamped to 0 before upload.
        map.put("handShakeDuration", String.valueOf(handShakeTime < 0 ? 0 : handShakeTime));
        map.put("fitstResultDuration", String.valueOf(firstResultTime < 0 ? 0 : firstResultTime));
        map.put("errorType", String.valueOf(errorType));
        map.put("errorCode", String.valueOf(errorCode));
        DataTracker.getInstance().upload("S33|10031", map);
    }
}
