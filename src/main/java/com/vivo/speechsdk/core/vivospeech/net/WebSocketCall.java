/*
 * Binds one request id and URL to a WebSocketConnection, taking an available one from the shared
 * pool or else creating a new one, and registers itself on it through a weak reference. Sends and
 * start are forwarded to that connection under this object's lock. destroy detaches the call,
 * shuts the connection down when cancelled or when the pool's check fails, and nulls the fields,
 * after which sends and start do nothing and getConnState returns -1.
 */
package com.vivo.speechsdk.core.vivospeech.net;

import com.vivo.aisdk.nmt.speech.core.vivospeech.net.IWebSocketListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.WebSocketConnectionPool;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.lang.ref.WeakReference;

public class WebSocketCall {
    private static final String TAG = "WebSocketCall";
    private final long mRequestId;
    private final String mUrl;
    private WebSocketConnection mConn;
    private WebSocketConnectionPool mConnPool;
    private IWebSocketListener mIWebSocketListener;

    public WebSocketCall(long id, String url, IWebSocketListener iWebSocketListener) {
        this.mRequestId = id;
        this.mIWebSocketListener = iWebSocketListener;
        this.mUrl = url;
        this.mConnPool = OkHttpWsUtils.getInstance().getConnPool();
        this.findHealthyConn();
    }

    private void findHealthyConn() {
        synchronized (this) {
            // The pool is asked first; a new connection is created through the overridable
            // getConnection(url) only when it returns none for this URL.
            if (mConn == null && ((mConn = mConnPool.getAvailableConnection(mUrl)) == null)) {
                mConn = getConnection(mUrl);
            }
            // A weak reference lets the connection track this call without keeping it alive;
            // checkAndGetCallsOnConn later prunes references whose call was collected.
            mConn.addRefWebSocketCall(new WebSocketCallReference(this));
            if (mIWebSocketListener != null) {
                // A null listener leaves whatever listener the connection already had.
                mConn.setIWebSocketListener(mIWebSocketListener);
            }
        }
    }

    public synchronized void destroy(boolean isEndSession) {
        destroy(isEndSession, false);
    }

    public synchronized int getConnState() {
        return null != mConn ? mConn.getReadyState() : -1;
    }

    public WebSocketConnection getConnection() {
        return mConn;
    }

    public long getId() {
        return mRequestId;
    }

    public String getUrl() {
        return mUrl;
    }

    public synchronized void sendByteData(byte[] bytes) {
        if (null != mConn) {
            mConn.sendByteData(bytes);
        }
    }

    public synchronized void sendText(String text) {
        if (null != mConn) {
            mConn.sendText(text);
        }
    }

    public synchronized void start() {
        if (null != mConn) {
            mConn.connect();
        }
    }

    protected WebSocketConnection getConnection(String url) {
        return new WebSocketConnection(url);
    }


    /**
     * Removing the reference first lets the connection record that it has no users, and turn idle
     * on session end, before the pool judges it.
     */
    public synchronized void destroy(boolean isEndSession, boolean isCancel) {
        LogUtil.i(TAG, "destroy isEndSession = " + isEndSession + " isCancel = " + isCancel);
        mConn.removeRefWebSocketCall(this, isEndSession);
        if (isCancel) {
            mConn.destroy();
        } else {
            // Without cancel, the connection is kept open only when the pool's checkConnection
            // accepts it.
            if (!mConnPool.checkConnection(mConn)) {
                mConn.destroy();
            }
        }
        mConn = null;
        mConnPool = null;
        mIWebSocketListener = null;
    }

    static final class WebSocketCallReference extends WeakReference<WebSocketCall> {
        WebSocketCallReference(WebSocketCall referent) {
            super(referent);
        }
    }
}
