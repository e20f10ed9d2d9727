/*
 * Callbacks for websocket connection open, close, message and error events.
 */
package com.vivo.speechsdk.core.vivospeech.tts;

/**
 * 连接事件监听器
 */
public interface WsEventListener {
    void onOpen();
    void onClose();

    void onMessage();

    void onError();

}
