package com.vivo.ai.gpt.kit.memory

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * Memory through the agent's task client, which init hands over.
 */
class MemoryImpl : IMemory {
    @Volatile
    private var taskClient: ITaskClient? = null

    override fun init(taskClient: ITaskClient) {
        KitLogUtils.i("MemoryImpl", "init MemoryImpl")
        this.taskClient = taskClient
    }
}
