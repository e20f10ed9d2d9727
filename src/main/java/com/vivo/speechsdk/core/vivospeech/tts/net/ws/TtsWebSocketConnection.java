/*
 * A WebSocket connection for speech synthesis that decides whether it can be reused for a new URL
 * and goes idle when a stream ends. isAvailable needs the inherited idle and healthy flags to be
 * set. It also needs the handshake URL to match on scheme, authority, path and the appid and mfr
 * query parameters. isSameUrl compares only scheme, authority and path. handleMessageEvent watches
 * incoming messages for the last result and then calls setConnIntoIdle. All four overriding
 * methods are synchronized on the connection.
 */
package com.vivo.speechsdk.core.vivospeech.tts.net.ws;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.WebSocketConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public final class TtsWebSocketConnection extends WebSocketConnection {

    private static final String TAG = "TtsWebSocketConnection";

    public TtsWebSocketConnection(String url, Map<String, String> headers) {
        super(url, headers);
    }

    /***
     * idle >= healthy >= 有效性
     ***/
    @Override
    public synchronized boolean isAvailable(String url) {
        // The flags are read before the URL checks. An empty url or a parse failure leaves the
        // match flags false, so the method returns false.
        boolean isIdle = mIsIdle.get();
        boolean isHealthy = mIsHealthy.get();

        boolean isSameUrl = false;
        boolean isSameMFR = false;
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Both URLs are URL-decoded before parsing, so the encoded and plain forms of the same
            // address compare equal.
            Uri currentUrl = Uri.parse(URLDecoder.decode(url, "utf-8"));
            Uri handShakeUrl = Uri.parse(URLDecoder.decode(mHandShakeUrl, "utf-8"));
            String oldUrl = currentUrl.getScheme() + currentUrl.getAuthority() + currentUrl.getPath();
            String newUrl = handShakeUrl.getScheme() + handShakeUrl.getAuthority() + handShakeUrl.getPath();

            String appid = currentUrl.getQueryParameter("appid");
            String oldAppId = handShakeUrl.getQueryParameter("appid");

            // appid matches when both values are equal or both are empty or absent. "appid=a"
            // against a handshake URL with no appid is a mismatch.
            boolean isSameAppId = true;
            if (!TextUtils.isEmpty(appid)) {
                isSameAppId = appid.equals(oldAppId);
            } else {
                if (!TextUtils.isEmpty(oldAppId)) {
                    isSameAppId = false;
                }
            }
            isSameUrl = oldUrl.equals(newUrl) && isSameAppId;

            String mfr = currentUrl.getQueryParameter("mfr");
            String oldMfr = handShakeUrl.getQueryParameter("mfr");
            // mfr follows the same rule: "mfr=x" against a handshake without mfr fails, and both
            // absent passes.
            if (!TextUtils.isEmpty(mfr)) {
                isSameMFR = mfr.equals(oldMfr);
            } else {
                if (TextUtils.isEmpty(oldMfr)) {
                    isSameMFR = true;
                }
            }

            LogUtil.d(TAG, "TtsWebSocketConnection newUrl =" + oldUrl
                    + " oldUrl = " + newUrl + " idle = " + isIdle + " healthy = " + isHealthy);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "isAvailable error e =" + e.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "isAvailable error e =" + e.toString());
        }
        // Example: idle, healthy, the same host and path, appid a on both and mfr on neither gives
        // true. Any one mismatch gives false.
        return isIdle && isHealthy && isSameUrl && isSameMFR;
    }

    /**
     * Only a message whose action is "result" and whose data has is_last true marks the connection
     * idle, stamped with the current time. Other messages and JSON that fails to parse are
     * ignored.
     */
    @Override
    protected synchronized void handleMessageEvent(WebSocket webSocket, String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject msgJson = new JSONObject(text);
                String action = msgJson.optString("action");
                String data = msgJson.optString("data");
                if ("result".equals(action)) {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject dataJson = new JSONObject(data);
                        if (dataJson.optBoolean("is_last")) {
                            LogUtil.i(TAG, "TtsWebSocketConnection handleMessage is_last true");
                            setConnIntoIdle(System.currentTimeMillis());
                        }
                    }
                }
            } catch (JSONException e) {
                // 解析错误信息
            }
        }
    }

    /**
     * Query parameters such as appid and mfr do not matter here. An empty url or a parse error
     * gives false.
     */
    @Override
    public synchronized boolean isSameUrl(String url) {
        boolean isSameUrl = false;
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri currentUrl = Uri.parse(URLDecoder.decode(url, "utf-8"));
            Uri handShakeUrl = Uri.parse(URLDecoder.decode(mHandShakeUrl, "utf-8"));
            String oldUrl = currentUrl.getScheme() + currentUrl.getAuthority() + currentUrl.getPath();
            String newUrl = handShakeUrl.getScheme() + handShakeUrl.getAuthority() + handShakeUrl.getPath();
            isSameUrl = oldUrl.equals(newUrl);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "isSameUrl error e =" + e.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "isSameUrl error e =" + e.toString());
        }
        return isSameUrl;
    }

    /**
     * In ready state 1, a close frame with 1000, the WebSocket normal-closure code, is sent before
     * cleanup. In states 0 and 2 the same cleanup runs without sending. Cleanup drops the socket
     * and the calls, removes this connection from its pool and detaches the listener. The state is
     * set to 3 first, so a later call matches no branch and does nothing.
     */
    @Override
    public synchronized void destroy() {
        LogUtil.i(TAG, "destroy state = " + getReadyState());
        if (1 == getReadyState()) {
            setState(3);

            if (mWebSocket != null) {
                LogUtil.i(TAG, "send ws close cmd");
                mWebSocket.close(1000, "user close");
            }
            mWebSocket = null;
            mWebSocketCalls.clear();

            if (null != mWebSocketConnectionPool) {
                mWebSocketConnectionPool.removeConnection(this);
                mWebSocketConnectionPool = null;
            }
            mIWebSocketListener = null;

        } else if (2 == getReadyState()
                || getReadyState() == 0) {
            setState(3);

            mWebSocket = null;
            mWebSocketCalls.clear();

            if (null != mWebSocketConnectionPool) {
                mWebSocketConnectionPool.removeConnection(this);
                mWebSocketConnectionPool = null;
            }
            mIWebSocketListener = null;
        }
    }
}
