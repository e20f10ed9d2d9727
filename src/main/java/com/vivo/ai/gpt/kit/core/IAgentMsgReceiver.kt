package com.vivo.ai.gpt.kit.core

import android.os.Bundle

/**
 * Receives the GPT agent's messages (1: through GptKitService, 2: through GptAgentBroadReceiver).
 */
interface IAgentMsgReceiver {
    fun onMsgReceive(eventId: Int, bundle: Bundle)
}
