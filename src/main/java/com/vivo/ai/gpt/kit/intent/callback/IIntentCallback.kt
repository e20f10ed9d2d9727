/*
 * Receives an intention call's outcome as a code and a result string.
 */
package com.vivo.ai.gpt.kit.intent.callback

interface IIntentCallback {
    fun onResult(code: Int, result: String)
}
