/*
 * Runs one ASR session over a WebSocket. start builds a WebSocketCall whose connections are
 * AsrWebSocketConnection instances. Callers then send the protocol's start message, stream audio
 * bytes, send the end marker and finally call destroy. Server text messages are parsed by action
 * and turned into IWsListener callbacks, while closing and failure become network errors unless a
 * terminal message was already seen, as tracked in endReceived. The public methods synchronize on
 * the parser, and callbacks copy the listener into a local so a concurrent destroy that nulls it
 * cannot cause a null dereference.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.c;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechCoreErrorCode;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.b.AsrProtocol;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.b.OpusAsrProtocol;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.IWebSocketListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.IWsListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.WebSocketCall;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.WebSocketConnection;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;

import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class AsrWebSocketProtocolParser {
    private static final String LOG_TAG = "AsrWebSocketProtocolParserV2";
    /**
     * 已使用的ws的会话id
     */
    private final long sessionId;
    /**
     * ws协议（定义了url与参数）
     */
    final AsrProtocol protocol;
    /**
     * ws 收到消息或状态通知回调
     */
    IWsListener listener;
    /**
     * 当前ws调用的连接id
     */
    String connId;
    /**
     * Set once the server signals that the session is over; it silences later close and failure
     * errors and is handed to WebSocketCall.destroy.
     */
    AtomicBoolean endReceived = new AtomicBoolean(false);
    private WebSocketCall webSocketCall;
    /**
     * Counters reported in the destroy log: audio chunks sent, audio bytes sent, and UTF-8 bytes
     * of text received.
     */
    private int byteDataCount = 0;
    private long totalByteCount = 0;
    long textByteCount = 0;

    public AsrWebSocketProtocolParser(long sessionId, AsrProtocol protocol, IWsListener listener) {
        this.sessionId = sessionId;
        this.protocol = protocol;
        this.listener = listener;
    }

    /**
     * Needs start first; the marker goes out as raw bytes through sendBytes, so it also counts
     * toward the audio totals.
     */
    public synchronized void sendEndProtocol() {
        LogUtil.i(LOG_TAG, "sendEndProtocol");
        sendBytes(protocol.getEndMarker().getBytes());
    }

    public synchronized void destroy() {
        LogUtil.i(LOG_TAG, "destroy has byteData cnt =" + byteDataCount + " totalByte = " + totalByteCount + " strByte =" + textByteCount + " id =" + sessionId);
        // Clearing the listener first stops callbacks that arrive during or after teardown from
        // reaching the caller.
        this.listener = null;
        if (this.webSocketCall != null) {
            // Passes the endReceived state to the call's own teardown; the call is then dropped,
            // so later sends do nothing.
            this.webSocketCall.destroy(endReceived.get());
            this.webSocketCall = null;
        }
    }

    public synchronized void start() {
        LogUtil.d(LOG_TAG, "start new WebSocketCall");

        // A single-entry handshake header map carrying the device imei from the speech core.
        Map<String, String> handShakeHeader = new HashMap<>(1);
        handShakeHeader.put("imei", VivoAsrSpeechCore.getImei());

        webSocketCall = new WebSocketCall(sessionId, protocol.getUrl(), handShakeHeader, new IWebSocketListener() {
            @Override
            public void onClosing(int code, String reason) {
                LogUtil.d(LOG_TAG, "onClosing  code =" + code + "reason =" + reason);
                // A close before any terminal message is reported as ERROR_NETWORK_WS_ON_CLOSING;
                // after one, closing raises no error.
                if (!endReceived.get()) {
                    IWsListener listener = AsrWebSocketProtocolParser.this.listener;
                    if (listener != null) {
                        listener.onError(new VivoNetException(SpeechCoreErrorCode.ERROR_NETWORK_WS_ON_CLOSING,
                                "webSocket OnClosing，service remote error webSocket code=" + code + " reason =" + reason), null);
                    }
                }
            }

            @Override
            public void onClosed(int code, String reason) {
                LogUtil.i(LOG_TAG, "onClose code =" + code + " reason=" + reason);
                // onClosed is forwarded even after a normal end, so the listener always learns
                // that the socket is gone.
                IWsListener listener = AsrWebSocketProtocolParser.this.listener;
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int responseCode, String responseMsg) {
                // A null throwable gives an empty errorMsg for the log line.
                String errorMsg = throwable == null ? "" : throwable.getMessage();
                LogUtil.w(LOG_TAG, "webSocket failure errorMsg = " + errorMsg + " responseCode =" + responseCode + " responseMsg=" + responseMsg);
                if (!endReceived.get()) {
                    // 识别错误处理
                    IWsListener listener = AsrWebSocketProtocolParser.this.listener;
                    if (listener != null) {
                        // Error choice: response code 401 gives code 15106 with the response
                        // message; otherwise an UnknownHostException gives the DNS code, and any
                        // other throwable, or none, gives ERROR_NETWORK_WS_ON_FAILED.
                        if (responseCode == 401) {
                            listener.onError(new VivoNetException(15106,
                                    "webSocket cause error, onFailed--" + responseMsg), null);
                        } else if (throwable != null) {
                            if (throwable instanceof UnknownHostException) {
                                listener.onError(new VivoNetException(SpeechCoreErrorCode.ERROR_NETWORK_WS_DNS_TIME_OUT,
                                        "webSocket cause error, onFailed--" + throwable.getMessage()), null);
                            } else {
                                listener.onError(new VivoNetException(SpeechCoreErrorCode.ERROR_NETWORK_WS_ON_FAILED,
                                        "webSocket cause error， onFailed--" + throwable.getMessage()), null);
                            }
                        } else {
                            listener.onError(new VivoNetException(SpeechCoreErrorCode.ERROR_NETWORK_WS_ON_FAILED,
                                    "webSocket cause error， onFailed--" + responseMsg), null);
                        }
                    }
                }
            }

            @Override
            public void onOpen() {
                LogUtil.v(LOG_TAG, "onOpen id = " + connId);

                IWsListener listener = AsrWebSocketProtocolParser.this.listener;
                if (listener != null) {
                    listener.onOpen();
                }
            }

            @Override
            public void onMessage(String text) {
                LogUtil.d(LOG_TAG, "ws onMessage: " + text + " id = " + connId);

                if (text != null) {
                    try {
                        // Counts UTF-8 bytes, not characters: "é" adds 2.
                        long length = (text.getBytes(StandardCharsets.UTF_8)).length;
                        textByteCount = textByteCount + length;
                    } catch (Exception e) {
                    }
                }

                try {
                    // Missing fields fall back to the opt defaults of an empty string and 0, so
                    // only malformed JSON reaches the catch.
                    JSONObject jObject = new JSONObject(text);
                    String action = jObject.optString("action");
                    int code = jObject.optInt("code");
                    String desc = jObject.optString("desc");
                    String sid = jObject.optString("sid");
                    String requestId = jObject.optString("request_id");
                    String data = jObject.optString("data");
                    int vadCode = jObject.optInt("vad_code");

                    // A started message carries no data and is forwarded as a bare WsResult.
                    if ("started".equals(action)) {
                        WsResult wsResult = new WsResult(action, code, desc, sid, requestId, vadCode);
                        IWsListener listener = AsrWebSocketProtocolParser.this.listener;
                        if (listener != null) {
                            listener.onMessage(wsResult);
                        }
                        LogUtil.i(LOG_TAG, "start msg = " + jObject.toString() + " id = " + connId);
                    } else if ("result".equals(action)) {
                        if (TextUtils.isEmpty(data)) {
                            LogUtil.e(LOG_TAG, "onMessage json data null");
                            return;
                        }
                        // Only the Opus format gets a parsed WsAsrResult; any other protocol
                        // receives the raw data string, and its last result does not set
                        // endReceived.
                        if (protocol instanceof OpusAsrProtocol) {
                            JSONObject dataObject = new JSONObject(data);
                            String resultText = dataObject.optString("text");
                            String content = dataObject.optString("content");
                            // segId, bg and ed are read from the top-level message, while text,
                            // content, partial and is_last come from the nested data object.
                            int segId = jObject.optInt("segId");
                            int bg = jObject.optInt("bg");
                            int ed = jObject.optInt("ed");
                            boolean partial = dataObject.optBoolean("partial");
                            boolean isLast = dataObject.optBoolean("is_last");

                            WsAsrResult.AsrData asrData = new WsAsrResult.AsrData(segId, bg, ed, partial, resultText, content, isLast);
                            WsAsrResult wsAsrResult = new WsAsrResult(action, code, desc, sid, requestId, vadCode, asrData);
                            IWsListener listener = AsrWebSocketProtocolParser.this.listener;
                            if (listener != null) {
                                listener.onMessage(wsAsrResult);
                            }
                            // A last result ends the session, so a later close or failure no
                            // longer raises an error.
                            if (isLast) {
                                endReceived.set(true);
                                LogUtil.i(LOG_TAG, "last msg = " + jObject.toString() + " id = " + connId);
                            }
                        } else {
                            IWsListener listener = AsrWebSocketProtocolParser.this.listener;
                            if (listener != null) {
                                listener.onMessage(data);
                            }
                        }
                    } else if ("error".equals(action)) {
                        // An error with code 0 is ignored; a non-zero code ends the session and
                        // goes to the listener as the second, server-side argument of onError.
                        if (0 != code) {
                            endReceived.set(true);
                            IWsListener listener = AsrWebSocketProtocolParser.this.listener;
                            if (listener != null) {
                                listener.onError(null, new ServerRemoteException(code, "ServerRemoteError" + " code=" + code + " desc=" + desc));
                            }
                        }
                    } else if ("end".equals(action)) {
                        // An end message finishes the session whatever its code and triggers
                        // onEnd.
                        endReceived.set(true);
                        IWsListener listener = AsrWebSocketProtocolParser.this.listener;
                        if (listener != null) {
                            listener.onEnd();
                        }
                    } else if ("link".equals(action)) {
                        LogUtil.i(LOG_TAG, "already linked to server");
                    }
                } catch (JSONException e) {
                    LogUtil.e(LOG_TAG, "onMessage", e);
                }
            }

            // Binary frames from the server are ignored.
            @Override
            public void onMessage(byte[] bytes) {

            }
        }) {
            @Override
            public WebSocketConnection getConnection(String handShakeUrl, Map<String, String> handShakeHeader) {
                return new AsrWebSocketConnection(handShakeUrl, handShakeHeader);
            }
        };
        webSocketCall.start();
        // connId is read only after start, so any callback that runs before this assignment logs a
        // null id.
        connId = webSocketCall.getConnId();
    }

    public synchronized void sendBytes(byte[] bytes) {
        // Calls before start or after destroy are dropped; bytes must be non-null because its
        // length feeds the totals.
        if (this.webSocketCall != null) {
            byteDataCount++;
            totalByteCount = totalByteCount + bytes.length;
            this.webSocketCall.sendByteData(bytes);
        }
    }

    /**
     * Private, so text reaches the server only through sendStartProtocol.
     */
    private synchronized void sendText(String text) {
        if (this.webSocketCall != null) {
            this.webSocketCall.sendText(text);
        }
    }

    public synchronized void sendStartProtocol(Bundle transParams) {
        LogUtil.i(LOG_TAG, "sendStartProtocol");
        // Needs start first, since sendText drops the text while no call exists; a JSON failure in
        // the protocol sends an empty string.
        sendText(protocol.getStartParams(transParams));
    }
}
