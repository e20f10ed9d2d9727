package com.vivo.ai.gpt.kit.websocket.cloud

/**
 * The signed-in account's open id and token that the socket's handshake carries.
 */
object WsConfig {
    @Volatile
    var openId: String = ""
        private set

    @Volatile
    var token: String = ""
        private set

    fun setOpenId(id: String) {
        openId = id
    }

    fun setToken(t: String) {
        token = t
    }
}
