package com.vivo.ai.gptagent.taskmanager.api

import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse

/**
 * Hears the agent's messages for a module that nobody asked for (registerClientObserver).
 */
interface ITaskClientObserver {
    fun onTaskUpdate(taskResponse: TaskResponse)
}
