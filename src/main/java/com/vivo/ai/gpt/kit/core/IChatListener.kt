/*
 * Base class for chat callbacks. Every hook has an empty default body, so subclasses override only
 * the events they handle.
 */
package com.vivo.ai.gpt.kit.core

import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant

abstract class IChatListener {
    open fun onReceiveEvent(event: EventConstant.ServerToClient, message: String?) {}

    open fun onStart(traceId: String) {}

    open fun onChatResult(traceId: String, resultJson: String) {}

    open fun onEnd(traceId: String) {}

    open fun onChatError(errorCode: Int, traceId: String, message: String) {}
}
