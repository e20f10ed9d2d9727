/*
 * Holds the state of one synthesis request over a WebSocket: its request id, URL, response parser,
 * ping interval and the listener to notify. startCall opens a new WsConnectTask wired to a
 * TtsWebSocketListener that reads this object's fields. sendTtsText sends a request built from a
 * Bundle through that call, and destroy ends it. The finished flag is shared with the listener:
 * startCall clears it, and destroy or the last result sets it.
 */
package com.vivo.speechsdk.core.vivospeech.tts.net.ws;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.speechsdk.core.vivospeech.net.IWsListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.WebSocketCall;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.AbsWsMsgResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;
import com.vivo.speechsdk.core.vivospeech.tts.net.TtsPayload;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TtsWebSocketProtocolParser {

    public final long reqId;
    public final String url;
    public int pingInterval;
    public WebSocketCall webSocketCall;
    /**
     * An AtomicBoolean because the listener reads and sets it from WebSocket callbacks, while
     * startCall and destroy also set it.
     */
    public AtomicBoolean finished = new AtomicBoolean(false);

    private static final String TAG = "TtsWebSocketProtocolParser";
    TtsPayload<TtsResult> resultParser;
    IWsListener listener;
    /**
     * When false, destroy always closes the call with true, true, ignoring the caller's flags.
     */
    private boolean keepAliveEnable;

    /**
     * Starts true and is only read by isActive here.
     */
    public boolean active = true;

    public TtsWebSocketProtocolParser(long reqId, String url, TtsPayload tResultParser,
                                      int pingInterval,
                                      boolean keepAliveEnable, IWsListener listener) {
        this.reqId = reqId;
        this.url = url;
        this.resultParser = tResultParser;
        this.keepAliveEnable = keepAliveEnable;
        this.pingInterval = pingInterval;
        this.listener = listener;
    }

    /**
     * The request body comes from TtsRequestFactory with this reqId. It is sent only if startCall
     * has created a call; otherwise it is dropped.
     */
    public synchronized void sendTtsText(Bundle params, String text) {
        LogUtil.i(TAG, "sendTtsText reqId = " + reqId);
        sendText(TtsRequestFactory.buildRequest(params, text, reqId));
    }


    private synchronized void sendText(String text) {
        if (null != webSocketCall) {
            webSocketCall.sendText(text);
        }
    }


    /**
     * finished is set first so that events arriving during teardown no longer produce errors. With
     * keep-alive the caller's flags pass through. The call reference is cleared, so a second
     * destroy only sets finished again.
     */
    public synchronized void destroy(boolean closeFlag, boolean closeByUser) {
        LogUtil.i(TAG, "destroy endSession = " + closeFlag + " isCancelConn = " + closeByUser);
        finished.set(true);
        if (null != webSocketCall) {
            if (keepAliveEnable) {
                LogUtil.i(TAG, "destroy by json protocol");
                webSocketCall.destroy(closeFlag, closeByUser);
            } else {
                LogUtil.i(TAG, "destroy reason KeepAliveEnable | " + keepAliveEnable);
                webSocketCall.destroy(true, true);
            }
            webSocketCall = null;
        }
    }

    /**
     * Clears finished so errors are reported again for the new call, and sets the ping interval
     * before start. The cast requires the task's connection to be a TtsWebSocketConnection.
     */
    public synchronized void startCall() {
        LogUtil.d(TAG, "start new WebSocketCall");
        finished.set(false);
        webSocketCall = new WsConnectTask(this, reqId, url, new TtsWebSocketListener(this));
        ((TtsWebSocketConnection) webSocketCall.getConnection()).setPingInterval(pingInterval);
        webSocketCall.start();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Null-safe wrappers that forward to the listener when one is set.
     */
    private void notifyOpen() {
        if (listener != null) {
            listener.onOpen();
        }
    }

    private void notifyClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    private void notifyError(VivoNetException exception, ServerRemoteException serverRemoteException) {
        if (listener != null) {
            listener.onError(exception, serverRemoteException);
        }
    }

    private void notifyMessage(AbsWsMsgResult result) {
        if (listener != null) {
            listener.onMessage(result);
        }
    }
}
