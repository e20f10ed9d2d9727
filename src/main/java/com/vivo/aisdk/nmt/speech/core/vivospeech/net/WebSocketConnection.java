/*
 * Wraps one OkHttp WebSocket to a single handshake URL and tracks whether it is open, healthy and
 * idle, so that a pool can hand it out again. connect() builds the request, signing it when cloud
 * verification is on, and opens the socket through the shared OkHttp helper. The listener
 * callbacks update this state first and then forward each event to whichever IWebSocketListener is
 * attached at that moment. Callers register WebSocketCall references: adding one marks the
 * connection in use, and removing the last one records the no-user time and, after an ended
 * session, returns it to idle. The pool reads those flags and timestamps to decide what to reuse
 * or destroy.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.aisdk.nmt.speech.base.unifiedauth.AuthUtils;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketConnection {

    private static final String TAG = "WebSocketConnection";

    /**
     * Ready states: connect() starts from NOT_YET_CONNECTED, handleWsOpenEvent moves to OPEN, and
     * the close callbacks or destroy() move to CLOSING or CLOSED.
     */
    public static final int STATE_NOT_YET_CONNECTED = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSING = 2;
    public static final int STATE_CLOSED = 3;
    /**
     * Normal-closure code from the WebSocket standard, passed to WebSocket.close by destroy().
     */
    public static final int WS_PROTOCOL_CLOSE = 1000;
    /**
     * Random UUID per instance, used to tell connections apart in log lines.
     */
    protected final String mConnId;

    //当前连接的状态
    protected volatile int mReadyState;

    /**
     * Null until connect() runs and again after destroy(), so every send checks it.
     */
    protected WebSocket mWebSocket;

    /**
     * May be null. When cloud verification is on, connect() creates it if needed and hands this
     * same map to AuthUtils.cloudSignature before copying its entries onto the request.
     */
    protected Map<String, String> mHeaders;

    //握手地址
    protected String mHandShakeUrl;

    //是否健康
    protected AtomicBoolean mIsHealthy = new AtomicBoolean();

    /**
     * True while no session holds the connection. It starts true, setConnIntoUse clears it and
     * setConnIntoIdle sets it again. isAvailable needs it together with health and a matching URL.
     */
    protected AtomicBoolean mIsIdle = new AtomicBoolean();


    /**
     * Moment from which no WebSocketCall has held this connection. The pool's clean() subtracts it
     * from the current time to find the connection unused longest. It is reset to now when the
     * last call reference is removed.
     */
    protected volatile long mConnWithNoUserAtTime;

    /**
     * Set in onOpen; mClosedTime is set only when destroy() closes an open socket. Both are only
     * logged.
     */
    protected long mConnectedTime;
    protected long mClosedTime;
    /**
     * Now when the socket opens while idle, Long.MAX_VALUE while in use, and the given time on
     * return to idle. The pool reads it only for its error log.
     */
    protected volatile long mIdleAtTime;


    /**
     * Call references. An entry whose referent has been cleared is pruned by
     * checkAndGetCallsOnConn, and any remaining entry makes the pool treat the connection as in
     * use.
     */
    protected List<Reference<WebSocketCall>> mWebSocketCalls = new ArrayList<>();

    /**
     * Single receiver of forwarded events. It is cleared on return to idle and on destroy(), and
     * it is volatile because OkHttp invokes the callbacks on its own thread.
     */
    protected volatile IWebSocketListener mIWebSocketListener;


    /**
     * Shared pool taken from OkHttpWsUtils. handleWsOpenEvent registers with it, and destroy()
     * nulls it, after which an open callback no longer marks the connection open.
     */
    protected WebSocketConnectionPool mWebSocketConnectionPool;

    /**
     * Interval of the client's ping frames; the shared OkHttp client sends them, so this only
     * records the value asked for.
     */
    protected long mPingInterval;

    public void setPingInterval(long pingInterval) {
        mPingInterval = pingInterval;
    }

    /**
     * Same as the two-argument constructor with no extra headers.
     */
    public WebSocketConnection(String handShakeUrl) {
        this(handShakeUrl, null);
    }


    /**
     * New connections start not connected, idle and unhealthy. Their no-user time is the
     * construction time, so the pool's age count starts here.
     */
    public WebSocketConnection(String handShakeUrl, Map<String, String> headers) {
        this.mConnId = UUID.randomUUID().toString();
        this.mHandShakeUrl = handShakeUrl;
        this.mWebSocketConnectionPool = OkHttpWsUtils.getInstance().getConnPool();
        this.mReadyState = STATE_NOT_YET_CONNECTED;
        this.mIsIdle.set(true);
        this.mIsHealthy.set(false);
        this.mConnWithNoUserAtTime = System.currentTimeMillis();
        this.mHeaders = headers;
    }

    /**
     * 当前连接
     */
    public synchronized void connect() {
        //连接未连接，第一次连接初始化
        if (mReadyState == STATE_NOT_YET_CONNECTED) {
            // Only a never-connected instance opens a socket. Once the state is CLOSING or CLOSED
            // this method does nothing, so reconnecting needs a new instance.
            LogUtil.i(TAG, "connect to server");

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(mHandShakeUrl);
            // Signing runs before the header copy below, so whatever the map holds after
            // AuthUtils.cloudSignature returns is sent with the handshake.
            if(SpeechSdk.isCloudyVerity()){
                if(mHeaders == null){
                    mHeaders = new HashMap<>();
                }
                AuthUtils.cloudSignature("GET", mHandShakeUrl, mHeaders);
            }
            if (this.mHeaders != null) {
                for (Map.Entry<String, String> entry : this.mHeaders.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            Request request = requestBuilder.build();
            // newWebSocket returns at once; the handshake finishes later and onOpen or onFailure
            // runs on OkHttp's thread. Each callback updates this instance before it notifies the
            // user listener.
            mWebSocket = OkHttpWsUtils
                    .getInstance()
                    .newWebSocket(request, new WebSocketListener() {
                        @Override
                        public void onClosed(WebSocket webSocket, int code, String reason) {
                            LogUtil.i(TAG, "onClosed id = " + WebSocketConnection.this.mConnId);
                            // State and health are updated before the subclass hook and the
                            // listener run, so both already observe a closed connection.
                            setState(STATE_CLOSED);
                            mIsHealthy.set(false);
                            handleOnCloseEvent(webSocket, code, reason);
                            if (mIWebSocketListener != null) {
                                mIWebSocketListener.onClosed(code, reason);
                            }
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            LogUtil.i(TAG, "onClosing id = " + WebSocketConnection.this.mConnId);
                            // As in onClosed: the connection is marked closing and unhealthy
                            // before it is reported.
                            setState(STATE_CLOSING);
                            mIsHealthy.set(false);
                            handleOnClosingEvent(webSocket, code, reason);

                            if (mIWebSocketListener != null) {
                                mIWebSocketListener.onClosing(code, reason);
                            }
                        }

                        @Override
                        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                            // The response is null when the failure happened without an HTTP
                            // reply; the message is then empty and the code is 0.
                            String msg = response == null ? "" : response.message();
                            LogUtil.i(TAG, "onFailure id = " + WebSocketConnection.this.mConnId + ", message =" + msg);
                            mIsHealthy.set(false);
                            // onFailure leaves mReadyState unchanged and only clears health. An
                            // unused, unhealthy connection is destroyed by the pool's next clean
                            // pass.
                            int code = response == null ? 0 : response.code();

                            // For the verification error status the body text is appended, e.g.
                            // message "Unauthorized" and body "bad sign" give "Unauthorized-bad
                            // sign". If reading the body throws, the message stays as it was.
                            if (code == WsConstants.SERVICE_CODE_VERITY_ERROR) {
                                try {
                                    String errorMsg = response.body().string();
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        msg += "-" + errorMsg;
                                    }
                                } catch (Exception e) {
                                }
                            }

                            if (mIWebSocketListener != null) {
                                mIWebSocketListener.onFailure(t, code, msg);
                            }
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            // Text goes to the user listener first and to the subclass hook
                            // second.
                            LogUtil.d(TAG, "onMessage str");
                            if (mIWebSocketListener != null) {
                                mIWebSocketListener.onMessage(text);
                            }
                            handleMessageEvent(webSocket, text);
                        }

                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            // handleWsOpenEvent marks the connection open and healthy and offers
                            // it to the pool before the listener hears onOpen. A listener that
                            // sends at once therefore passes the OPEN check in sendText.
                            WebSocketConnection.this.mConnectedTime = System.currentTimeMillis();
                            LogUtil.i(TAG, "onOpen id = " + WebSocketConnection.this.mConnId + " connectedTime = " + WebSocketConnection.this.mConnectedTime);
                            handleWsOpenEvent();
                            if (mIWebSocketListener != null) {
                                mIWebSocketListener.onOpen();
                            }
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, ByteString byteString) {
                            LogUtil.i(TAG, "onMessage bytes");
                            // The frame is copied into a byte array only when a listener is
                            // attached; the subclass hook always gets the ByteString.
                            if (mIWebSocketListener != null && byteString != null) {
                                byte[] rawData = byteString.toByteArray();
                                mIWebSocketListener.onMessage(rawData);
                            }
                            handleMessageEvent(webSocket, byteString);
                        }
                    });
        } else if (STATE_OPEN == mReadyState) {
            //连接已经打开，直接回调一次onOpen
            LogUtil.i(TAG, "reuse a connected conn，callBack onOpen");
            // The connection came from the pool already open, so the listener attached now is told
            // onOpen right away and can start sending without a new handshake.
            if (mIWebSocketListener != null) {
                mIWebSocketListener.onOpen();
            }
        }
    }

    /**
     * Empty hooks for subclasses. They run under the instance lock on the OkHttp callback thread.
     */
    protected synchronized void handleMessageEvent(WebSocket webSocket, String text) {

    }


    protected synchronized void handleOnCloseEvent(WebSocket webSocket, int code, String reason) {

    }

    protected synchronized void handleOnClosingEvent(WebSocket webSocket, int code, String reason) {

    }


    protected synchronized void handleWsOpenEvent() {
        // A null pool means destroy() ran before the handshake finished. The connection then stays
        // not open and unhealthy, so sends are dropped.
        if (this.mWebSocketConnectionPool == null) {
            return;
        }
        setState(STATE_OPEN);
        mIsHealthy.set(true);
        // The idle time is stamped only if no call took the connection before it opened.
        if (this.mIsIdle.get()) {
            this.mIdleAtTime = System.currentTimeMillis();
        }
        // The pool may decline the connection when it is disabled or already holds one for this
        // URL. The connection still serves its own caller.
        this.mWebSocketConnectionPool.addConnection(this);
    }

    protected synchronized void handleMessageEvent(WebSocket webSocket, ByteString byteString) {

    }


    protected synchronized void setState(int state) {
        mReadyState = state;
    }


    public void setIWebSocketListener(IWebSocketListener listener) {
        this.mIWebSocketListener = listener;
    }


    /**
     * 当前conn是否可用
     */
    public synchronized boolean isAvailable(String handShakeUrl) {
        // mHandShakeUrl must be non-null because equals is called on it. All three conditions must
        // hold for the pool to reuse the connection.
        LogUtil.d(TAG, "idle =" + mIsIdle.get() + " healthy =" + mIsHealthy + " url =" + handShakeUrl + " mHandShakeUrl =" + mHandShakeUrl);
        return this.mIsIdle.get() && this.mIsHealthy.get() && this.mHandShakeUrl.equals(handShakeUrl);
    }

    /**
     * 销毁这个连接
     */
    public synchronized void destroy() {
        LogUtil.i(TAG, "destroy");
        // On an open socket the protocol close command goes out while the state is still OPEN,
        // since sendByteData drops data in any other state. The WebSocket close frame is sent
        // after it.
        if (STATE_OPEN == mReadyState) {
            if (mWebSocket != null) {
                LogUtil.i(TAG, "send --close--");
                sendByteData(WsConstants.PROTOCOL_CMD_CLOSE.getBytes());
                mWebSocket.close(WS_PROTOCOL_CLOSE, "user close");
                mClosedTime = System.currentTimeMillis();
                LogUtil.i(TAG, "conn id = " + WebSocketConnection.this.mConnId + " connectedTime = " + WebSocketConnection.this.mConnectedTime + " endTime = " + WebSocketConnection.this.mClosedTime);
            }

            // The state is set to CLOSED without waiting for OkHttp's onClosed. That callback may
            // still arrive later, but with the listener nulled nothing is forwarded.
            setState(STATE_CLOSED);
            mWebSocket = null;
            mWebSocketCalls.clear();
            mWebSocketConnectionPool = null;
            mIWebSocketListener = null;

        } else if (STATE_CLOSING == mReadyState || mReadyState == STATE_NOT_YET_CONNECTED) {
            // A closing or never-opened socket is cancelled, which drops it without a close
            // handshake. An instance that is already CLOSED is left alone, so a second call does
            // nothing.
            setState(STATE_CLOSED);
            if (mWebSocket != null) {
                mWebSocket.cancel();
            }
            mWebSocket = null;
            mWebSocketCalls.clear();
            mWebSocketConnectionPool = null;
            mIWebSocketListener = null;
        }

    }


    /**
     * 正式使用本条连接
     */
    public synchronized void setConnIntoUse() {
        // Acts only on the idle-to-in-use change; the idle timestamp becomes Long.MAX_VALUE while
        // a user holds it.
        if (this.mIsIdle.get()) {
            this.mIdleAtTime = Long.MAX_VALUE;
            LogUtil.i(TAG, "isIdle.set(false)");
            this.mIsIdle.set(false);
        }
    }


    /**
     * 两个条件：
     * 1. 无webSocketCall使用这条conn，即 webSocketCalls的reference.get() == null
     * 2. endSession 成功， isEndSession == true
     */
    public synchronized void setConnIntoIdle(long idleAtTime) {
        // Acts only on the in-use-to-idle change and detaches the listener, so later events no
        // longer reach the previous user.
        if (!this.mIsIdle.get()) {
            LogUtil.i(TAG, "isIdle.set(true) time =" + idleAtTime);
            this.mIdleAtTime = idleAtTime;
            this.mIsIdle.set(true);
            this.mIWebSocketListener = null;
        }
    }


    public synchronized void setConnWithNoUserAtTime(long time) {
        this.mConnWithNoUserAtTime = time;
    }


    public synchronized void addRefWebSocketCall(Reference<WebSocketCall> ref) {
        LogUtil.d(TAG, "addRefWebSocketCall");
        // A null reference is ignored. A real one marks the connection in use and moves its
        // no-user time away from now, which stops its age from growing in the pool's count.
        if (ref != null) {
            mWebSocketCalls.add(ref);
            setConnIntoUse();
            this.mConnWithNoUserAtTime = Integer.MAX_VALUE;
        }
    }

    /**
     * Drops references whose call object has been collected and returns how many remain. The pool
     * counts the connection as in use when the result is above 0.
     */
    public int checkAndGetCallsOnConn() {
        List<Reference<WebSocketCall>> calls = mWebSocketCalls;
        synchronized (this) {
            for (Iterator<Reference<WebSocketCall>> i = calls.iterator(); i.hasNext(); ) {
                Reference<WebSocketCall> reference = i.next();

                if (reference.get() == null) {
                    LogUtil.i(TAG, "webSocketCall object is null， reference is leak");
                    i.remove();
                }
            }
            return calls.isEmpty() ? 0 : calls.size();
        }
    }

    /**
     * References are matched by identity with the given call, and every matching entry is removed.
     * A null call changes nothing.
     */
    public synchronized void removeRefWebSocketCall(WebSocketCall webSocketCall, boolean isEndSession) {
        LogUtil.i(TAG, "removeRefWebSocketCall isEndSession =" + isEndSession);
        if (webSocketCall != null) {
            for (Iterator<Reference<WebSocketCall>> i = mWebSocketCalls.iterator(); i.hasNext(); ) {
                Reference<WebSocketCall> reference = i.next();

                if (reference.get() == webSocketCall) {
                    LogUtil.i(TAG, "find webSocketCall ref delete");
                    i.remove();
                }
            }

            // When the last reference goes, the no-user time becomes now. The connection returns
            // to idle only if the session ended; otherwise it stays non-idle and the pool counts
            // it as communicating.
            if (mWebSocketCalls.isEmpty()) {
                if (isEndSession) {
                    setConnIntoIdle(System.currentTimeMillis());
                }
                setConnWithNoUserAtTime(System.currentTimeMillis());
            }
        }
    }


    public synchronized void sendText(String msg) {
        // Silently drops the message when the socket is not open, not created, or the text is
        // empty.
        if (this.mReadyState == STATE_OPEN && !TextUtils.isEmpty(msg) && this.mWebSocket != null) {
            this.mWebSocket.send(msg);
        }
    }


    public synchronized void sendByteData(byte[] msg) {
        // Same rules as sendText, but only a null array is rejected; an empty array is still sent.
        if (this.mReadyState == STATE_OPEN && msg != null && this.mWebSocket != null) {
            this.mWebSocket.send(ByteString.of(msg));
        }
    }


    public boolean isHealthy() {
        return mIsHealthy.get();
    }

    public boolean isIdle() {
        return mIsIdle.get();
    }


    public synchronized int getReadyState() {
        return mReadyState;
    }

    public long getConnectedTime() {
        return mConnectedTime;
    }

    /**
     * Returns the live list itself, and the pool's closeAllConn reads it directly.
     */
    public List<Reference<WebSocketCall>> getWebSocketCalls() {
        return mWebSocketCalls;
    }

    public String getConnId() {
        return mConnId;
    }


    public long getIdleAtTime() {
        return mIdleAtTime;
    }

    public synchronized long getConnWithNoUserAtTime() {
        return mConnWithNoUserAtTime;
    }

    /**
     * Compares only the handshake URL, whatever the connection's state or health.
     */
    public synchronized boolean isSameUrl(String handShakeUrl) {
        LogUtil.d(TAG, "idle =" + mIsIdle.get() + " healthy =" + mIsHealthy + " url =" + handShakeUrl + " mHandShakeUrl =" + mHandShakeUrl);
        return this.mHandShakeUrl.equals(handShakeUrl);
    }

}
