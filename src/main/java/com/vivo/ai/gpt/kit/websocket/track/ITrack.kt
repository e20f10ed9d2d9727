package com.vivo.ai.gpt.kit.websocket.track

/**
 * Trace of the chat socket for the kit's test tool: messages sent, results returned, the URL.
 */
interface ITrack {
    fun sendMessage(message: String)

    fun returnResult(message: String)

    fun sendUrl(message: String)
}
