package com.vivo.ai.gpt.kit.core.flow

/**
 * Keys of a chat message's JSON that the socket side reads back.
 */
object ChatFlowSplice {
    const val DATA_KEY_REQUEST_ID = "request_id"
    const val DATA_KEY_TRACE_ID = "trace_id"
    const val DATA_KEY_S_ID = "sid"
    const val MULTI_TASK_END = "multi_task_end"
}
