/*
 * Sends shortcut JSON to the agent through an ITaskClient and reports the outcome to a listener.
 * Either init overload stores the client and marks the instance as initialised. executeShortCut
 * checks agent support for protocol 4, builds a TaskRequest addressed to "shortcut" with the kit
 * protocol version as a header, and then sends it. Each outcome reaches the listener through
 * onResult with a code: 0 on success, 404 for an unsupported agent, 405 when no client is set, or
 * the response code on failure.
 */
package com.vivo.ai.gpt.kit.shortcut

import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils

/**
 * Description: 快捷操作 实现
 */
class ShortCutImpl : IShortCut {


    /**
     * 是否初始化
     */
    @Volatile
    private var mIsInit = false

    /**
     * TaskClient
     */
    @Volatile
    private var taskClient: ITaskClient? = null

    /**
     * When the agent is too old, this returns before building a request, and the listener gets the
     * upgrade message with code 404.
     */
    override fun executeShortCut(json: String, listener: IShortCut.IShortCutListener) {
        val isSupport =
            Utils.isAgentSupport(KitContext.getContext(), SHORT_CUT_VERSION)
        if (!isSupport) {
            listener.onResult(AGENT_UN_SUPPORT_MSG, 404)
            return
        }
        val request = TaskRequest.Builder()
            .addHeadParams(
                "kitProtocolVersion",
                Utils.getCurGptKitProtocolVersion(KitContext.getContext()).toString()
            )
            .to(to)
            .body(json)
            .build()
        LogUtils.i(
            TAG,
            "executeShortCut begin ${request.uniqueID}, taskClient = ${taskClient != null}"
        )
        // The volatile field is read once, so a concurrent init cannot swap the client between the
        // null check and send.
        val client = taskClient
        if (client != null) {
            client.send(request, object : ITaskClientCallback {
                override fun onSuccess(taskResponse: TaskResponse) {
                    LogUtils.i(
                        TAG,
                        "executeShortCutEnd ${request.uniqueID} taskResponse = $taskResponse"
                    )
                    // Success always reports code 0, whatever taskResponse.code holds.
                    listener.onResult(taskResponse.body, 0)

                }

                override fun onFail(error: String, taskResponse: TaskResponse) {
                    LogUtils.i(
                        TAG,
                        "executeShortCutEnd ${request.uniqueID} error = $error"
                    )
                    // The error string is only logged, and the listener receives the response body
                    // and its own code.
                    listener.onResult(taskResponse.body, taskResponse.code)
                }
            })
        } else {
            listener.onResult(CLIENT_NOT_INIT, ERROR_CLIENT_NOT_INIT)
        }
    }

    override fun init(taskClient: ITaskClient) {
        LogUtils.i(TAG, "init ShortCutImpl")
        this.taskClient = taskClient
        mIsInit = true
    }

    /**
     * This becomes true after either init overload runs, and no method here sets it back to false.
     */
    override fun isInit(): Boolean {
        return mIsInit
    }


    /**
     * kitParams is never read. This overload differs from the other only by calling onSuccess,
     * which is skipped for a null listener.
     */
    override fun init(
        kitParams: HashMap<String, String>,
        taskClient: ITaskClient,
        listener: InitListener?
    ) {
        this.taskClient = taskClient
        mIsInit = true
        listener?.onSuccess()
    }

    companion object {
        /**
         * 协议
         */
        const val SHORT_CUT_VERSION = 4

        const val to = "shortcut"

        const val CLIENT_NOT_INIT = "taskClient 未初始化"
        const val ERROR_CLIENT_NOT_INIT = 405

        const val AGENT_UN_SUPPORT_MSG = "agent版本过低,请升级agent"

        const val TAG = "ShortCutImpl"
    }


}
