package com.vivo.ai.gpt.kit.websocket.cloud

/**
 * Hears the agent switch change (AgentSwitchManager).
 */
interface IAgentSwitchObserver {
    fun onChange(enable: Boolean)
}
