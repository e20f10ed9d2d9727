package com.vivo.ai.gptagent.taskmanager.protocol

/**
 * Status codes of the task SDK.
 */
object TaskConstant {
    enum class StatusCode(val status: Int) {
        SUCCESS(0),
        GptKit_Agent_Error(-1001),
        GptKit_Client_Error(-1002)
    }
}
