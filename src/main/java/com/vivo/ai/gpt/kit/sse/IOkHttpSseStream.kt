/*
 * Lifecycle of the SSE stream: start it with params and a listener, check its state, update its
 * config and stop it.
 */
package com.vivo.ai.gpt.kit.sse

import com.vivo.ai.gpt.kit.core.init.InitListener

/**
 * The language model's SSE stream (ENGINE_SSE).
 */
interface IOkHttpSseStream {
    fun init(params: HashMap<String, String>, listener: InitListener?)

    fun isInit(): Boolean

    fun resetConfig(map: HashMap<String, String>)

    fun unInit()
}
