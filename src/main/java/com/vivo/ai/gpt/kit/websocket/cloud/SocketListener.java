package com.vivo.ai.gpt.kit.websocket.cloud;

/**
 * What a WebSocketHandler reports: each message received, and the connection's loss.
 */
public interface SocketListener {
    void onDisconnected(int code, String message);

    void onMessageReceived(String message);
}
