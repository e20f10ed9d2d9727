package com.vivo.ai.gpt.kit.intent.bean

/**
 * A failed intention call as JSON for the caller: code, the request's rid and the message.
 */
class IntentResult {
    var code: Int = 0
    var rid: String = ""
    var message: String = ""
}
