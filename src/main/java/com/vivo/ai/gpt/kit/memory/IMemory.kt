package com.vivo.ai.gpt.kit.memory

import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * The user's memory kept by the GPT agent.
 */
interface IMemory {
    fun init(taskClient: ITaskClient)
}
