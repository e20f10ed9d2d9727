/*
 * Binds one request id to a WebSocket connection, reusing a connection the pool hands out for the
 * URL, or else creating a new one. The call registers itself with that connection and forwards
 * sends, connect and state queries to it. destroy unregisters the call and either leaves the
 * connection to the pool or destroys it.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WebSocketCall {

    private static final String TAG = "WebSocketCall";

    private final long mRequestId;

    private WebSocketConnection mConn;
    private WebSocketConnectionPool mConnPool;
    private IWebSocketListener mIWebSocketListener;

    public WebSocketCall(long requestId, String url, Map<String, String> headers, IWebSocketListener callback) {
        this.mRequestId = requestId;
        this.mIWebSocketListener = callback;
        mConnPool = OkHttpWsUtils.getInstance().getConnPool();
        findHealthyConn(url, headers);
    }

    private void findHealthyConn(String url, Map<String, String> headers) {
        synchronized (this) {
            // Only the constructor calls this, so mConn is null here and a pooled connection is
            // tried first; getConnection, which subclasses can override, builds a new one
            // otherwise.
            if (mConn == null) {
                mConn = mConnPool.getAvailableConnection(url);
                if (mConn == null) {
                    mConn = getConnection(url, headers);
                }
            }
            // The connection is given only a weak reference to this call, so registering does not
            // by itself keep the call reachable.
            mConn.addRefWebSocketCall(new WebSocketCallReference(this));
            if (this.mIWebSocketListener != null) {
                mConn.setIWebSocketListener(this.mIWebSocketListener);
            }
        }
    }

    public synchronized void destroy(boolean isCancel) {
        destroy(isCancel, false);
    }

    public String getConnId() {
        if (mConn != null) {
            return mConn.getConnId();
        }
        return "";
    }

    public synchronized int getConnState() {
        if (this.mConn != null) {
            return this.mConn.getReadyState();
        }
        return -1;
    }

    public WebSocketConnection getConnection() {
        return mConn;
    }

    protected WebSocketConnection getConnection(String url, Map<String, String> headers) {
        return new WebSocketConnection(url, headers);
    }

    public long getId() {
        return this.mRequestId;
    }

    public synchronized void sendByteData(byte[] data) {
        if (mConn != null) {
            mConn.sendByteData(data);
        }
    }

    public synchronized void sendText(String text) {
        if (mConn != null) {
            mConn.sendText(text);
        }
    }

    public synchronized void start() {
        if (mConn != null) {
            mConn.connect();
        }
    }

    /**
     * Expects mConn to be set, so call it once per call object; afterwards the forwarding methods
     * do nothing and getConnState returns -1.
     */
    public synchronized void destroy(boolean isCancel, boolean needDestroyPool) {
        LogUtil.i(TAG, "destroy isEndSession = " + isCancel + " isCancel = " + needDestroyPool);
        mConn.removeRefWebSocketCall(this, isCancel);
        if (needDestroyPool) {
            mConn.destroy();
        } else if (!mConnPool.checkConnection(mConn)) {
            mConn.destroy();
        }
        mConn = null;
        mConnPool = null;
        mIWebSocketListener = null;
    }

    static final class WebSocketCallReference extends WeakReference<WebSocketCall> {
        WebSocketCallReference(WebSocketCall webSocketCall) {
            super(webSocketCall);
        }
    }
}
