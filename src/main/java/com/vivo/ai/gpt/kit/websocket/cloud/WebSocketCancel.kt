/*
 * Remembers the three most recently cancelled trace ids, evicting the oldest, so replies carrying
 * them can be dropped.
 */
package com.vivo.ai.gpt.kit.websocket.cloud

class WebSocketCancel {

    private val cancelList = ArrayList<String>()

    fun isNotCancel(traceId: String) = !cancelList.contains(traceId)

    fun put(traceId: String) {
        if (cancelList.size == 3) {
            cancelList.removeAt(0)
        }
        cancelList.add(traceId)
    }
}
