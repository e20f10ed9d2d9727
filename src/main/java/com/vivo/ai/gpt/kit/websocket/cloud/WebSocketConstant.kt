package com.vivo.ai.gpt.kit.websocket.cloud

object WebSocketConstant {
    /** Key of a message's text in its data. */
    const val TEXT = "text"
}
