/*
 * Holds one chat turn: its query and response text plus session, trace, time, security and
 * producer metadata. Strings default to empty and numbers to zero, and toString prints every
 * field.
 */
package com.vivo.ai.gpt.kit.memory.bean

import keep.ModelKeep

@ModelKeep
class ChatHistory {
    var sid: String = ""
    var traceId: String = ""
    var query: String = ""
    var response: String = ""
    var extra: String = ""
    /**
     * This is the only nullable field, and toString prints a null value as null.
     */
    var intention: List<String>? = null
    var timestamp: Long = 0
    var securityLevel: Int = 0
    var producer: String = ""
    override fun toString(): String {
        return "ChatHistory(sid='$sid', traceId='$traceId', query='$query', response='$response', extra='$extra', intention=$intention, timestamp=$timestamp, securityLevel=$securityLevel, producer='$producer')"
    }
}
