/*
 * A reusable WebSocket connection for ASR. It tags its handshake URL with its own connection id
 * and decides whether it can serve a new ASR URL. It also watches server messages to learn when a
 * recognition turn is over. handleMessageEvent marks the connection idle after the final result or
 * after an error with a non-zero code. isAvailable then accepts the connection only while it is
 * idle, healthy and aimed at the same scheme, host and path. Both methods synchronize on the
 * instance.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.c;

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

public final class AsrWebSocketConnection extends WebSocketConnection {
    private static final String LOG_TAG = "AsrWebSocketConnection";

    public AsrWebSocketConnection(String handShakeUrl, Map<String, String> handShakeHeader) {
        super(handShakeUrl, handShakeHeader);
        // The connection id rides as an extra query parameter; isAvailable drops the query, so
        // this suffix never blocks a match.
        this.mHandShakeUrl += "&connId=" + this.mConnId;
    }

    @Override
    public synchronized boolean isAvailable(String newAsrUrl) {
        boolean idle = mIsIdle.get();
        boolean healthy = mIsHealthy.get();
        boolean isAsrUrlEqual = false;
        try {
            if (TextUtils.isEmpty(newAsrUrl)) {
                return false;
            }
            // Both URLs are percent-decoded before parsing, so encoded and plain forms of the same
            // address compare alike.
            newAsrUrl = URLDecoder.decode(newAsrUrl, "utf-8");
            Uri newAsrUri = Uri.parse(newAsrUrl);
            String oldAsrUrl = URLDecoder.decode(this.mHandShakeUrl, "utf-8");
            Uri oldAsrUri = Uri.parse(oldAsrUrl);
            String oldAsrBaseUrl = oldAsrUri.getScheme() + oldAsrUri.getAuthority() + oldAsrUri.getPath();
            String newAsrBaseUrl = newAsrUri.getScheme() + newAsrUri.getAuthority() + newAsrUri.getPath();
            LogUtil.d(LOG_TAG, "isAvailable newAsrBaseUrl =" + newAsrBaseUrl);
            LogUtil.d(LOG_TAG, "isAvailable oldAsrBaseUrl =" + oldAsrBaseUrl + " connId =" + this.mConnId);
            isAsrUrlEqual = oldAsrBaseUrl.equals(newAsrBaseUrl);
            LogUtil.i(LOG_TAG, "isAvailable idle = " + idle + " healthy = " + healthy + " match = " + isAsrUrlEqual);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(LOG_TAG, "isAvailable error e =" + e.toString());
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "isAvailable error e =" + e.toString());
        }
        // If decoding or parsing throws, the match stays false and the connection is reported
        // unavailable.
        return idle && healthy && isAsrUrlEqual;
    }

    @Override
    public synchronized void handleMessageEvent(WebSocket webSocket, String message) {
        // Empty messages and malformed JSON leave the connection state unchanged.
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jObject = new JSONObject(message);
                String action = jObject.optString("action");
                String data = jObject.optString("data");
                int code = jObject.optInt("code");
                if ("result".equals(action)) {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject dataObject = new JSONObject(data);
                        // Only a result whose data has is_last true ends the turn; partial results
                        // do not mark the connection idle.
                        boolean isLast = dataObject.optBoolean("is_last");
                        if (isLast) {
                            LogUtil.i(LOG_TAG, "AsrWebSocketConnection handleMessage is_last true");
                            setConnIntoIdle(System.currentTimeMillis());
                        }
                    }
                } else if (("error".equals(action)) && (0 != code)) {
                    setConnIntoIdle(System.currentTimeMillis());
                }
            } catch (JSONException e) {
            }
        }
    }
}
