package com.vivo.ai.gpt.kit.intent.bean

import android.os.Bundle

/**
 * Result of an intention skill call: code, the request's rid, a message and the skill's bundle.
 */
class SkillResult {
    var code: Int = 0
    var rid: String = ""
    var message: String = ""
    var resultBundle: Bundle = Bundle()

    override fun toString(): String {
        return "SkillResult(code=$code, rid=$rid, message=$message, resultBundle=$resultBundle)"
    }
}
