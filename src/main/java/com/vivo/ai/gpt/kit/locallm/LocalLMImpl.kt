/*
 * Starts the on-device model in two steps. init checks the agent, builds a Local task client,
 * registers it under ENGINE_LOCAL, and passes it to the second init, which stores it.
 * getSupportInfo sends through the stored client. unInit destroys and unregisters the client,
 * after which getSupportInfo fails with ERROR_NOT_INIT.
 */
package com.vivo.ai.gpt.kit.locallm

import com.google.gson.Gson
import com.vivo.ai.gpt.kit.core.KitConst
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.manager.EngineClientManager
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.locallm.bean.BaseIntentionRequestLocal
import com.vivo.ai.gpt.kit.locallm.callback.SupportInfoCallback
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClient
import com.vivo.ai.gptagent.taskmanager.util.Utils

/**
 * The on-device model through the GPT agent's "LocalLM" module. Init needs an agent that has the
 * local model function (KitConst.AgentFunction.LOCAL_LM_V1); the support query goes to the agent
 * and its JSON answer ({"modelInfos":[...]}) becomes a SupportInfo.
 */
class LocalLMImpl : ILocalLM {

    /**
     * Both fields are volatile, so init and unInit on one thread are seen by calls made on
     * another.
     */
    @Volatile
    private var mIsInit = false

    @Volatile
    private var taskClient: ITaskClient? = null

    companion object {
        const val TAG = "LocalLMImpl"
        const val TO = "LocalLM"
        /**
         * The kit's own failure codes; agent failures pass the agent's code instead.
         */
        const val ERROR_AGENT_UN_SUPPORT = 404
        const val ERROR_NOT_INIT = 405
        const val ERROR_BAD_ANSWER = 406
    }

    override fun init(params: HashMap<String, String>, listener: InitListener?) {
        val context = KitContext.getContext()
        // An agent without the local function gets no client: the listener hears 404 and nothing
        // is registered.
        if (!Utils.isAgentSupport(context, KitConst.AgentFunction.LOCAL_LM_V1)) {
            KitLogUtils.e(TAG, "agent does not support the local model, agent version = ${Utils.getAgentProtocolMetaVersion(context)}")
            listener?.onError(ERROR_AGENT_UN_SUPPORT, "agent not support local llm")
            return
        }
        val client = TaskClient.Builder().with(context)
            .appId(params[KitConst.KitParamsKey.APP_ID])
            .appKey(params[KitConst.KitParamsKey.APP_KEY])
            .packageName(params[KitConst.KitParamsKey.PACKAGE_NAME])
            .type(TaskClient.Type.Local)
            .build()
        EngineClientManager.registerEngineClient(GPTEngineType.ENGINE_LOCAL, client)
        init(params, client, listener)
    }

    /**
     * Takes the client without checks and reports success whenever a listener is given; mIsInit is
     * set only after the client is stored.
     */
    override fun init(kitParams: HashMap<String, String>, client: ITaskClient, listener: InitListener?) {
        taskClient = client
        mIsInit = true
        listener?.onSuccess()
    }

    override fun isInit(): Boolean = mIsInit

    override fun unInit() {
        // The flag drops before the client is destroyed and nulled, so isInit turns false first.
        mIsInit = false
        taskClient?.destroy()
        taskClient = null
        EngineClientManager.unregisterEngineClient(GPTEngineType.ENGINE_LOCAL)
    }

    override fun getSupportInfo(request: BaseIntentionRequestLocal, callback: SupportInfoCallback) {
        // The task is built before the client check so that even the not-initialised failure
        // carries its uniqueID.
        val task = TaskRequest.Builder()
            .addHeadParams("kitProtocolVersion", Utils.getCurGptKitProtocolVersion(KitContext.getContext()).toString())
            .to(TO)
            .op("getSupportInfo")
            .body(GsonUtils.toJson(request))
            .build()
        // Read once, so the null check and the send use the same client even if unInit nulls the
        // field meanwhile.
        val client = taskClient
        if (client == null) {
            callback.onFail(task.uniqueID, ERROR_NOT_INIT, "local llm not init")
            return
        }
        client.send(task, object : ITaskClientCallback {
            override fun onSuccess(taskResponse: TaskResponse) {
                val info = try {
                    // Gson returns null for an empty body and parse errors are caught, so both end
                    // as ERROR_BAD_ANSWER.
                    Gson().fromJson(taskResponse.body, SupportInfo::class.java)
                } catch (e: Exception) {
                    KitLogUtils.e(TAG, "getSupportInfo bad answer", e)
                    null
                }
                if (info == null) {
                    callback.onFail(task.uniqueID, ERROR_BAD_ANSWER, "bad support info")
                } else {
                    callback.onSuccess(task.uniqueID, info)
                }
            }

            override fun onFail(error: String, taskResponse: TaskResponse) {
                // The agent's response code and error text go to the caller unchanged.
                callback.onFail(task.uniqueID, taskResponse.code, error)
            }
        })
    }
}
