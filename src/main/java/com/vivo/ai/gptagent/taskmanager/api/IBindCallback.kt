package com.vivo.ai.gptagent.taskmanager.api

/**
 * Whether the GPT agent's task service could be bound (ITaskClient.initBindService).
 */
interface IBindCallback {
    fun onBind(success: Boolean)
}
