package com.vivo.ai.gptagent.taskmanager.api

import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse

/**
 * Answer to one task sent with ITaskClient.send.
 */
interface ITaskClientCallback {
    fun onSuccess(taskResponse: TaskResponse)

    fun onFail(error: String, taskResponse: TaskResponse)
}
