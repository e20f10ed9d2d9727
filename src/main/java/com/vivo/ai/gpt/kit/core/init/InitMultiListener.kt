package com.vivo.ai.gpt.kit.core.init

/**
 * Result of starting several engines (GPTKit.initMulti): one call per engine type.
 */
interface InitMultiListener {
    fun onSuccess(type: GPTEngineType)

    fun onError(type: GPTEngineType, code: Int, msg: String)
}
