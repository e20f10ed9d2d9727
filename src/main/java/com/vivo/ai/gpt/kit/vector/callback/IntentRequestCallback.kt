package com.vivo.ai.gpt.kit.vector.callback

/**
 * Answer of the query-understanding request (IVector.queryIntention).
 */
interface IntentRequestCallback {
    fun onResult(result: String)

    fun onFail(code: Int, msg: String)
}
