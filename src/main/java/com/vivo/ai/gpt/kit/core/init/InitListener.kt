package com.vivo.ai.gpt.kit.core.init

/**
 * Result of starting one engine of the kit.
 */
interface InitListener {
    fun onSuccess()

    fun onError(code: Int, msg: String)
}
