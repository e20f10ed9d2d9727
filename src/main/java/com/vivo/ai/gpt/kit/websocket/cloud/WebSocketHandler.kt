package com.vivo.ai.gpt.kit.websocket.cloud

/**
 * A connection to the model's server that sends the chat messages (OkWebSocket).
 */
interface WebSocketHandler {
    fun connectInfo(): ConnectInfo

    fun sendMessage(message: String)

    fun cancel(trace_id: String?)

    fun connect(message: String)

    val isAvailable: Boolean

    fun resetConnect()

    fun disconnect()

    fun setWebSocketListener(socketListener: SocketListener)
}
