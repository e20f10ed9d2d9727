/*
 * Keeps one shared okhttp client for WebSocket sessions together with a pool of reusable WebSocket
 * connections. The client is not built by the constructor: init builds it from caller-supplied
 * timeouts, or setOkHttpClient injects one, and only then can newWebSocket open sockets. The pool
 * setters pass limits and the enable flag straight to WebSocketConnectionPool, and WebSocketCall
 * reads the same pool through getConnPool.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class OkHttpWsUtils {

    private static final String TAG = "OkHttpWsClient";

    public static final long DEFAULT_CONNECT_TIME = 5 * 1000;
    public static final long DEFAULT_READ_TIME = 60 * 1000;
    public static final long DEFAULT_WRITE_TIME = 60 * 1000;
    /**
     * ping 发送WebSocket ping framer internal
     */
    public static final long DEFAULT_PING_INTERNAL = 70 * 1000;
    /**
     * Null until init or setOkHttpClient runs; newWebSocket uses it without a null check.
     */
    private OkHttpClient mOkHttpClient;
    private WebSocketConnectionPool mConnPool = new WebSocketConnectionPool();

    public final WebSocketConnectionPool getConnPool() {
        return this.mConnPool;
    }

    public final boolean getConnPoolEnable() {
        if (mConnPool != null) {
            return mConnPool.isEnable();
        }
        return false;
    }

    public final OkHttpClient getOkHttpClient() {
        return this.mOkHttpClient;
    }

    public final int getPoolAvailableConnNum(String url) {
        return mConnPool.getAvailableConnectionNum(url);
    }

    public final void init(long connect, long read, long write) {
        // Falls back to the 70 s default ping interval.
        init(connect, read, write, DEFAULT_PING_INTERNAL);
    }

    public final void init(long connect, long read, long write, long pingInterval) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connect, TimeUnit.MILLISECONDS);
        builder.readTimeout(read, TimeUnit.MILLISECONDS);
        builder.writeTimeout(write, TimeUnit.MILLISECONDS);
        // DNS resolution is capped by the same value as the connect timeout, e.g. 5000 ms for
        // DEFAULT_CONNECT_TIME.
        builder.dns(new OkHttpDns(connect));
        builder.cache(null);
        builder.retryOnConnectionFailure(false);
        // okhttp sends a WebSocket ping frame every pingInterval milliseconds, so idle sockets
        // still carry traffic.
        builder.pingInterval(pingInterval, TimeUnit.MILLISECONDS);
        this.mOkHttpClient = builder.build();
    }

    /**
     * Returns null for a null request instead of throwing, so callers must check the result.
     */
    public final WebSocket newWebSocket(Request request, WebSocketListener webSocketListener) {
        if (request != null) {
            LogUtil.d(TAG, "newWebSocket " + request.toString());
            return mOkHttpClient.newWebSocket(request, webSocketListener);
        }
        return null;
    }

    public final void setConnPoolConnKeepTime(long keepTime) {
        if (mConnPool != null) {
            mConnPool.setmConnKeepTime(keepTime);
        }
    }

    public final void setConnPoolEnable(boolean enable) {
        if (mConnPool != null) {
            mConnPool.setEnable(enable);
        }
    }

    public final void setConnPoolMaxConnNum(int maxNum) {
        if (mConnPool != null) {
            mConnPool.setmMaxConnNum(maxNum);
        }
    }

    public final OkHttpWsUtils setOkHttpClient(OkHttpClient okHttpClient) {
        this.mOkHttpClient = okHttpClient;
        return this;
    }

    private OkHttpWsUtils() {
    }

    public static OkHttpWsUtils getInstance() {
        return OkHttpWsHolder.mWebSocketHolder;
    }

    /**
     * The holder class gives lazy, thread-safe creation of the single instance on the first
     * getInstance call.
     */
    static class OkHttpWsHolder {
        private static final OkHttpWsUtils mWebSocketHolder = new OkHttpWsUtils();

        private OkHttpWsHolder() {
        }
    }
}
