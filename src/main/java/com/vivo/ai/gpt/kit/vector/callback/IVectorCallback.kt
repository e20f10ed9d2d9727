/*
 * Receives one answer as a status code and a string result.
 */
package com.vivo.ai.gpt.kit.vector.callback

interface IVectorCallback {
    fun onResult(code: Int, result: String)
}
