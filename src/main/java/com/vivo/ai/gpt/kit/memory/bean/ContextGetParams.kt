/*
 * Holds parameters for fetching chat context, adding a session id, round count and time range to
 * GetParams.
 */
package com.vivo.ai.gpt.kit.memory.bean

import keep.ModelKeep

@ModelKeep
class ContextGetParams : GetParams() {

    var sid: String? = null
    var round: Int = 0 // 历史回合数
    var time: Pair<Long, Long>? = null // 起止时间

    override fun toString(): String {
        return "ContextGetParams(sid=$sid, round=$round, time=$time)"
    }
}
