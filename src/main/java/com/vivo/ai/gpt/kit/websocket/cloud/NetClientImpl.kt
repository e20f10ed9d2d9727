package com.vivo.ai.gpt.kit.websocket.cloud

/**
 * Whether the model's socket is connected, as OkWebSocket last set it.
 */
object NetClientImpl {
    @Volatile
    var isWsConnect = false
        private set

    fun setWsConnect(connected: Boolean) {
        isWsConnect = connected
    }
}
