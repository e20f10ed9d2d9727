package com.vivo.ai.gpt.kit.websocket.bean.constant

/**
 * Events between the app and the model's server (IWebSocket.sendEvent, IChatListener.onReceiveEvent).
 */
object EventConstant {
    enum class ClientToServer

    enum class ServerToClient
}
