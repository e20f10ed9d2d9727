/*
 * Mirrors okhttp WebSocket events as callbacks: open, a text or binary message, closing, closed,
 * and failure with the response code and message.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

/**
 * 基于okhttp WebSocket消息监听
 */

public interface IWebSocketListener {
    void onOpen();

    void onMessage(byte[] bytes);

    void onMessage(String message);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, int responseCode, String responseMessage);
}
