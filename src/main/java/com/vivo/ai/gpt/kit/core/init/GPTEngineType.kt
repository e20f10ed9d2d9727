package com.vivo.ai.gpt.kit.core.init

/**
 * The engines the kit can start: the agent (cloud chat through the GPT agent app), the on-device
 * language model, and the SSE stream.
 */
enum class GPTEngineType {
    ENGINE_AGENT,
    ENGINE_LOCAL,
    ENGINE_SSE
}
