/*
 * Receives raw WebSocket events for one synthesis request and forwards them to the IWsListener
 * held by its TtsWebSocketProtocolParser. Text messages are parsed with the parser's resultParser.
 * Server errors and network failures become onError calls, and normal results become onMessage
 * calls. The parser's shared finished flag gates errors: once a status-2 result arrives or the
 * parser is destroyed, later error messages, failures and closing events are not reported.
 * onClosed is forwarded in every case.
 */
package com.vivo.speechsdk.core.vivospeech.tts.net.ws;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.IWebSocketListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

final class TtsWebSocketListener implements IWebSocketListener {

    private static final String TAG = "TtsWebSocketProtocolParser";

    /**
     * The owning parser, read on each event for its listener, its resultParser and its finished
     * flag.
     */
    final TtsWebSocketProtocolParser parser;

    public TtsWebSocketListener(TtsWebSocketProtocolParser parser) {
        this.parser = parser;
    }

    @Override
    public void onOpen() {
        LogUtil.v(TAG, "onOpen");
        if (parser.listener != null) {
            parser.listener.onOpen();
        }
    }

    /**
     * A null parse result is only logged. The success branch reads result.data, relying on the
     * parser returning data whenever error_code is 0, as both response parsers here do. Status 2
     * sets finished before the result is delivered, so the flag is already set when the listener
     * handles the last message.
     */
    @Override
    public void onMessage(String text) {
        LogUtil.d(TAG, "ws onMessage: " + text);
        if (null != parser.resultParser) {
            TtsResult result = parser.resultParser.parse(text);
            if (null != result) {
                if (result.errorCode != 0) {
                    if (!parser.finished.get()) {
                        if (parser.listener != null) {
                            parser.listener.onError(null,
                                    new ServerRemoteException(result.errorCode, result.errorMsg));
                        }
                    } else {
                        LogUtil.w(TAG, "has finished receive error msg");
                    }
                } else {
                    // 说明结束
                    if (result.data.status == 2) {
                        LogUtil.i(TAG, "isLast true set finished flag");
                        parser.finished.set(true);
                    }

                    if (parser.listener != null) {
                        parser.listener.onMessage(result);
                    }
                }
            } else {
                LogUtil.e(TAG, "parser message error");
            }
        }
    }

    @Override
    public void onMessage(byte[] bytes) {

    }

    /**
     * Maps the failure to a VivoNetException code, defaulting to 15102 when throwable is null or
     * matches no branch. The order of checks matters because UnknownHostException,
     * ProtocolException, SSLException and SocketTimeoutException are all IOException subclasses.
     * Testing IOException first would give 15109 to all of them; as written, a
     * SocketTimeoutException gets 15110.
     */
    @Override
    public void onFailure(Throwable throwable, int responseCode, String message) {
        if (!parser.finished.get()) {
            int code = 15102;
            if (null != throwable) {
                // 域名找不到 可能没网
                if (throwable instanceof UnknownHostException) {
                    // An unknown host whose cause is a TimeoutException gets 15105; any other
                    // cause gets 15106.
                    Throwable cause = throwable.getCause();
                    if (cause instanceof TimeoutException) {
                        code = 15105;
                    } else {
                        code = 15106;
                    }
                } else if (throwable instanceof ProtocolException) {
                    code = 15107;
                } else if (throwable instanceof SSLException) {
                    code = 15108;
                } else if (throwable instanceof SocketTimeoutException) {
                    code = 15110;
                } else if (throwable instanceof IOException) {
                    code = 15109;
                }
            }

            // The message joins the throwable's message, or its toString when that message is
            // empty, with the response code and response message.
            StringBuilder e = new StringBuilder();
            e.append("websocket onFailed ");
            if (null != throwable) {
                e.append(" throwable ")
                        .append(TextUtils.isEmpty(throwable.getMessage()) ? throwable.toString() : throwable.getMessage());
                LogUtil.e(TAG, Arrays.toString(throwable.getStackTrace()));
            }
            e.append(" respCode ").append(responseCode).append(" responseMsg ").append(message);
            if (parser.listener != null) {
                parser.listener.onError(new VivoNetException(code, e.toString()), null);
            }
        }
    }

    /**
     * Closing before the stream has finished is reported as error 15103.
     */
    @Override
    public void onClosing(int code, String reason) {
        LogUtil.d(TAG, "onClosing  code =" + code + "reason =" + reason);
        if (!parser.finished.get()) {
            if (parser.listener != null) {
                parser.listener.onError(new VivoNetException(15103,
                        "webSocket OnClosing，webSocket code=" + code + " reason =" + reason), null);
            }
        }
    }

    /**
     * Forwarded whether or not the stream has finished.
     */
    @Override
    public void onClosed(int code, String reason) {
        LogUtil.i(TAG, "onClose code =" + code + " reason=" + reason);
        if (parser.listener != null) {
            parser.listener.onClosed();
        }
    }
}
