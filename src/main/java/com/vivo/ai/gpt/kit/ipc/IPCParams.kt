package com.vivo.ai.gpt.kit.ipc

/**
 * One traced exchange (KitTrackBus.sendUp/sendSse), sent as JSON to the test tool.
 */
data class IPCParams(
    val traceId: String = "",
    val type: String = "",
    val content: String = ""
)
