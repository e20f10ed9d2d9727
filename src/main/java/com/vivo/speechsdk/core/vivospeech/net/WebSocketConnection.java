/*
 * Wraps one OkHttp WebSocket for a single handshake URL and tracks its ready state, health and
 * idle flags, and weak references to the calls using it, so the pool can hand it out again.
 * connect() opens the socket only from STATE_NOT_YET_CONNECTED; the OkHttp callbacks update state
 * and health, run the protected hook methods and forward to the current listener. A successful
 * open also adds the connection to the pool. Calls join through addRefWebSocketCall and leave
 * through removeRefWebSocketCall; when the last one leaves, the time is recorded, and on session
 * end the connection turns idle and drops its listener. Listener access is guarded by mLock,
 * separately from the object monitor that guards state changes.
 */
package com.vivo.speechsdk.core.vivospeech.net;

import com.vivo.aisdk.nmt.speech.core.vivospeech.net.IWebSocketListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.WebSocketConnectionPool;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketConnection {
    private static final String TAG = "WebSocketConnection";
    /**
     * Values of mReadyState; the order mirrors OkHttp's callbacks, from not yet connected through
     * open and closing to closed.
     */
    public static final int STATE_NOT_YET_CONNECTED = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSING = 2;
    public static final int STATE_CLOSED = 3;

    /**
     * Normal-closure status code defined by the WebSocket protocol.
     */
    public static final int WS_PROTOCOL_CLOSE = 1000;

    private long mPingInterval;
    /**
     * Time the connection became idle; Long.MAX_VALUE while a call is using it.
     */
    protected volatile long mIdleAtTime;
    /**
     * Time the last call left; set to Integer.MAX_VALUE while calls are attached.
     */
    protected volatile long mConnWithNoUserAtTime;
    protected AtomicBoolean mIsHealthy;
    protected AtomicBoolean mIsIdle;
    protected String mHandShakeUrl;
    protected volatile int mReadyState;
    protected WebSocketConnectionPool mWebSocketConnectionPool;
    protected volatile IWebSocketListener mIWebSocketListener;
    protected WebSocket mWebSocket;
    protected Map<String, String> mHeaders;
    protected List<Reference<WebSocketCall>> mWebSocketCalls;
    /**
     * Guards only reads and clears of mIWebSocketListener during dispatch, so a listener cleared
     * by setConnIntoIdle is not called afterwards.
     */
    private final Object mLock;

    public WebSocketConnection(String url) {
        this(url, null);
    }

    public synchronized void addRefWebSocketCall(Reference<WebSocketCall> reference) {
        LogUtil.d(TAG, "addRefWebSocketCall");
        if (reference != null) {
            mWebSocketCalls.add(reference);
            this.setConnIntoUse();
            // Marks the no-user time as far in the future so the connection does not look
            // abandoned while this call holds it.
            mConnWithNoUserAtTime = Integer.MAX_VALUE;
        }
    }

    /**
     * Drops references whose call has been garbage-collected, then returns how many live
     * references remain, 0 when none.
     */
    public int checkAndGetCallsOnConn() {
        List<Reference<WebSocketCall>> refList = mWebSocketCalls;
        synchronized (this) {
            for (final Iterator<Reference<WebSocketCall>> iterator = refList.iterator(); iterator.hasNext(); ) {
                final Reference<WebSocketCall> reference = iterator.next();
                if (reference.get() == null) {
                    LogUtil.i(TAG, "webSocketCall object is null， reference is leak");
                    iterator.remove();
                }
            }
            return refList.isEmpty() ? 0 : refList.size();
        }
    }

    public synchronized void connect() {
        final Request.Builder builder;
        if (mReadyState == STATE_NOT_YET_CONNECTED) {
            LogUtil.i(TAG, "connect 建立握手连接");
            // Only this state builds a handshake; any supplied headers are copied onto the
            // request, and mPingInterval goes to newWebSocket with it.
            builder = new Request.Builder().url(mHandShakeUrl);
            if (mHeaders != null) {
                for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
            final Request req = builder.build();
            mWebSocket = OkHttpWsUtils.getInstance().newWebSocket(req, new WebSocketListener() {
                @Override
                public void onClosed(WebSocket webSocket, int i, String s) {
                    LogUtil.i(TAG, "onClosed");
                    setState(STATE_CLOSED);
                    mIsHealthy.set(false);
                    handleOnCloseEvent(webSocket, i, s);
                    synchronized (mLock) {
                        if (mIWebSocketListener != null) {
                            mIWebSocketListener.onClosed(i,s);
                        }
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int i, String s) {
                    LogUtil.i(TAG, "onClosing");
                    setState(STATE_CLOSING);
                    mIsHealthy.set(false);
                    handleOnClosingEvent(webSocket, i, s);
                    synchronized (mLock) {
                        if (mIWebSocketListener != null) {
                            mIWebSocketListener.onClosing(i,s);
                        }
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                        LogUtil.i(TAG, "onFailure | " + throwable.getMessage());
                    } else {
                        LogUtil.i(TAG, "onFailure | null");
                    }
                    mIsHealthy.set(false);
                    synchronized (mLock) {
                        if (mIWebSocketListener != null) {
                            // With no HTTP response, the listener receives code 0 and an empty
                            // message.
                            mIWebSocketListener.onFailure(throwable, response != null ? response.code() : 0, response==null?"":response.message());
                        }
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    LogUtil.d(TAG, "onMessage string text");
                    synchronized (mLock) {
                        if (mIWebSocketListener != null) {
                            mIWebSocketListener.onMessage(text);
                        }
                    }
                    handleMessageEvent(webSocket, text);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    LogUtil.d(TAG, "onMessage bytes");
                    synchronized (mLock) {
                        if (mIWebSocketListener != null && bytes != null) {
                            mIWebSocketListener.onMessage(bytes.toByteArray());
                        }
                    }
                    handleMessageEvent(webSocket, bytes);

                }

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    LogUtil.i(TAG, "WebSocketConnection onOpen");
                    handleWsOpenEvent();
                    synchronized (mLock) {
                        if (mIWebSocketListener != null) {
                            mIWebSocketListener.onOpen();
                        }
                    }
                }
            }, mPingInterval);
        } else if (STATE_OPEN == mReadyState) {
            LogUtil.i(TAG, "connect 复用已经打开的连接，回调onOpen");
            synchronized (mLock) {
                if (mIWebSocketListener != null) {
                    mIWebSocketListener.onOpen();
                }
            }
        }
    }

    /**
     * An open socket is closed gracefully, while a connecting or closing one is cancelled; either
     * way, the calls are cleared and the connection leaves the pool. An already closed connection
     * is left untouched.
     */
    public synchronized void destroy() {
        LogUtil.i(TAG, "destroy");
        if (STATE_OPEN == mReadyState) {
            if (mWebSocket != null) {
                //发送结束符
                LogUtil.i(TAG, "send --close--");
                // Sent while the state is still OPEN, because sendByteData drops data in any other
                // state.
                sendByteData("--close--".getBytes());
                mWebSocket.close(WS_PROTOCOL_CLOSE, "user close");
            }
            setState(STATE_CLOSED);
            mWebSocket = null;
            mWebSocketCalls.clear();
            if (mWebSocketConnectionPool != null) {
                mWebSocketConnectionPool.removeConnection(this);
                mWebSocketConnectionPool = null;
            }
        } else if (STATE_CLOSING == mReadyState || STATE_NOT_YET_CONNECTED == mReadyState) {
            if (mWebSocket != null) {
                mWebSocket.cancel();
            }
            setState(STATE_CLOSED);
            mWebSocket = null;
            mWebSocketCalls.clear();
            if (mWebSocketConnectionPool != null) {
                mWebSocketConnectionPool.removeConnection(this);
                mWebSocketConnectionPool = null;
            }
        }
    }

    public synchronized long getConnWithNoUserAtTime() {
        return mConnWithNoUserAtTime;
    }

    public long getIdleAtTime() {
        return mIdleAtTime;
    }

    public synchronized int getReadyState() {
        return mReadyState;
    }

    public List<Reference<WebSocketCall>> getWebSocketCalls() {
        return mWebSocketCalls;
    }

    protected synchronized void handleMessageEvent(WebSocket webSocket, ByteString message) {
    }

    protected synchronized void handleMessageEvent(WebSocket webSocket, String text) {
    }

    protected synchronized void handleOnCloseEvent(WebSocket webSocket, int code, String reason) {
    }

    protected synchronized void handleOnClosingEvent(WebSocket webSocket, int code, String reason) {

    }

    /**
     * Called from the open callback: it marks the connection open and healthy and adds it to the
     * pool.
     */
    protected synchronized void handleWsOpenEvent() {
        this.setState(STATE_OPEN);
        mIsHealthy.set(true);
        // A call added before the open has already cleared the idle flag, so the time is recorded
        // only when no call is attached.
        if (mIsIdle.get()) {
            // 首次建立连接，需要记录一下时间
            mIdleAtTime = System.currentTimeMillis();
        }
        if (mWebSocketConnectionPool != null) {
            mWebSocketConnectionPool.addConnection(this);
        }
    }

    /**
     * A connection is reusable only if all three hold: it is idle, it is healthy and it has the
     * same handshake URL.
     */
    public synchronized boolean isAvailable(String url) {
        LogUtil.v(TAG, "idle =" + mIsIdle.get() + " healthy =" + mIsHealthy + " url =" + url + " mHandShakeUrl =" + mHandShakeUrl);
        return mIsIdle.get() && mIsHealthy.get() && mHandShakeUrl.equals(url);
    }

    public boolean isHealthy() {
        return mIsHealthy.get();
    }

    public boolean isIdle() {
        return mIsIdle.get();
    }

    public synchronized boolean isSameUrl(String url) {
        LogUtil.v(TAG, "idle =" + mIsIdle.get() + " healthy =" + mIsHealthy + " url =" + url + " mHandShakeUrl =" + mHandShakeUrl);
        return mHandShakeUrl.equals(url);
    }

    /**
     * Every reference whose referent is this exact call (an identity match) is removed; a null
     * call changes nothing.
     */
    public synchronized void removeRefWebSocketCall(WebSocketCall webSocketCall, boolean isEndSession) {
        LogUtil.i(TAG, "removeRefWebSocketCall isEndSession =" + isEndSession);
        if (webSocketCall != null) {
            final Iterator<Reference<WebSocketCall>> it = mWebSocketCalls.iterator();
            while (it.hasNext()) {
                final Reference<WebSocketCall> sr = it.next();
                if (sr.get() == webSocketCall) {
                    LogUtil.i(TAG, "find webSocketCall ref delete");
                    it.remove();
                }
            }
            // The no-user time is stamped whenever the list becomes empty, but only an ending
            // session also makes the connection idle.
            if (mWebSocketCalls.isEmpty()) {
                if (isEndSession) {
                    this.setConnIntoIdle(System.currentTimeMillis());
                }
                this.setConnWithNoUserAtTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Data is silently dropped unless the state is OPEN, the socket exists and the bytes are
     * non-null; sendText also drops empty text.
     */
    public synchronized void sendByteData(byte[] bytes) {
        if (STATE_OPEN == mReadyState && bytes != null && mWebSocket != null) {
            mWebSocket.send(ByteString.of(bytes));
        }
    }

    public synchronized void sendText(String text) {
        if (STATE_OPEN == mReadyState && !TextUtils.isEmpty(text) && mWebSocket != null) {
            mWebSocket.send(text);
        }
    }

    /**
     * Acts only on the transition from in use to idle, so repeated calls keep the first idle time.
     */
    public synchronized void setConnIntoIdle(final long now) {
        if (!mIsIdle.get()) {
            LogUtil.i(TAG, "isIdle.set(true) time =" + now);
            mIdleAtTime = now;
            mIsIdle.set(true);
            synchronized (mLock) {
                // Clearing the listener means later frames on a pooled connection reach no one
                // until a new call sets one.
                mIWebSocketListener = null;//置空所有回调
            }
        }
    }

    public synchronized void setConnIntoUse() {
        if (mIsIdle.get()) {
            // An idle time of Long.MAX_VALUE means "not idle" for anyone comparing idle times.
            mIdleAtTime = Long.MAX_VALUE;
            LogUtil.i(TAG, "isIdle.set(false)");
            mIsIdle.set(false);
        }
    }

    public synchronized void setConnWithNoUserAtTime(long v) {
        mConnWithNoUserAtTime = v;
    }

    protected void setHealthyState(boolean promise) {
        mIsHealthy.set(promise);
    }

    public void setIWebSocketListener(IWebSocketListener iWebSocketListener) {
        mIWebSocketListener = iWebSocketListener;
    }

    public void setPingInterval(long pingInterval) {
        mPingInterval = pingInterval;
    }

    protected synchronized void setState(int state) {
        mReadyState = state;
    }

    /**
     * Starts idle, unhealthy and not yet connected, with the no-user time set to now; headers may
     * be null, and the pool is taken from the OkHttpWsUtils singleton.
     */
    public WebSocketConnection(String handshakeUrl, Map<String, String> headers) {
        mLock = new Object();
        mIsHealthy = new AtomicBoolean();
        mIsIdle = new AtomicBoolean();
        mWebSocketCalls = new ArrayList<>();
        mHandShakeUrl = handshakeUrl;
        mWebSocketConnectionPool = OkHttpWsUtils.getInstance().getConnPool();
        mReadyState = STATE_NOT_YET_CONNECTED;
        mHeaders = headers;
        mIsIdle.set(true);
        mIsHealthy.set(false);
        mConnWithNoUserAtTime = System.currentTimeMillis();
    }
}
