/*
 * Holds one set of engine objects per instance: an agent websocket backed by a task client, a
 * local model and an SSE stream. init builds each one for its GPTEngineType, and release tears it
 * down. A repeated init for an engine that reports isInit only resets its config and reports
 * success. Intent, vector, memory, HTTP and file-upload helpers are created on the first getter
 * call and are tied to the task client only if it exists at that moment. Because they are never
 * rebuilt, ENGINE_AGENT init should come first.
 */
package com.vivo.ai.gpt.kit.core

import android.content.Context
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.locallm.LocalLMSwitchManager
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.http.HttpImpl
import com.vivo.ai.gpt.kit.http.IHttp
import com.vivo.ai.gpt.kit.intent.IIntention
import com.vivo.ai.gpt.kit.intent.IntentionImpl
import com.vivo.ai.gpt.kit.locallm.ILocalLM
import com.vivo.ai.gpt.kit.locallm.LocalLMImpl
import com.vivo.ai.gpt.kit.memory.IMemory
import com.vivo.ai.gpt.kit.memory.MemoryImpl
import com.vivo.ai.gpt.kit.sse.IOkHttpSseStream
import com.vivo.ai.gpt.kit.sse.OkHttpSseImpl
import com.vivo.ai.gpt.kit.upload.FileUploadImpl
import com.vivo.ai.gpt.kit.upload.IFileUpload
import com.vivo.ai.gpt.kit.vector.IVector
import com.vivo.ai.gpt.kit.vector.VectorImpl
import com.vivo.ai.gpt.kit.websocket.WebSocketToAgentDynImpl
import com.vivo.ai.gpt.kit.websocket.cloud.IWebSocket
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClient
import com.vivo.ai.gptagent.taskmanager.util.Utils
import java.util.HashMap
import com.vivo.ai.gptagent.taskmanager.util.SystemPropertiesCompat

class GPTKitDynInstance {

    private var mContext: Context? = null

    private var httpImpl: HttpImpl? = null

    private var fileUploadImpl: FileUploadImpl? = null

    private var vectorImpl: VectorImpl? = null

    private var webSocketImpl: IWebSocket? = null

    private var localLMImpl: ILocalLM? = null

    private var okHttpSseStream: IOkHttpSseStream? = null

    private var intentionImpl: IntentionImpl? = null

    private var memoryImpl: IMemory? = null

    private var mTaskClient: ITaskClient? = null

    /**
     * Holds the map object passed to the latest init; getFileUpload reads it.
     */
    private var mInitParamsMap: HashMap<String, String> = HashMap()

    companion object {
        const val TAG = "GPTKitDyn"

        // Read once, when the class is initialised, from a vendor system property, with 0 passed
        // as the default argument.
        val isLLmDisable = SystemPropertiesCompat.getInt("ro.vendor.vivo.software.ai.llm.disable", 0)

        // Returns true only when the agent protocol meta version is not -1 and is not below the
        // minimum. Otherwise it logs both versions and returns false.
        fun isSupportAgent(appContext: Context): Boolean {
            if (appContext.applicationContext == null) {
                return false
            }
            if (Utils.getAgentProtocolMetaVersion(appContext.applicationContext) != -1) {
                val lowMinGptAgentProtocolVersion: Boolean =
                    Utils.isLowMinGptAgentProtocolVersion(appContext)
                if (!lowMinGptAgentProtocolVersion) {
                    return true
                }
            }
            KitLogUtils.e(
                TAG,
                "GptAgent is low,curAgentVersion = ${Utils.getAgentProtocolMetaVersion(appContext.applicationContext)}" + " , minAgentVersion = ${Utils.getMinGptAgentProtocolVersion(appContext.applicationContext)}"
            )
            return false
        }
    }


    private fun initAgent(context: Context, paramsMap: HashMap<String, String>, callback: InitListener?) {
        // The task client is built once and reused across agent inits until release clears it.
        // Absent appId, appKey or packageName keys pass null, and absent timeout keys pass -1. A
        // non-numeric timeout makes toInt throw NumberFormatException.
        if (mTaskClient == null) {
            mTaskClient =
                TaskClient.Builder().with(context).appId(paramsMap["appId"])
                    .appKey(paramsMap["appKey"]).packageName(paramsMap["packageName"])
                    .type(TaskClient.Type.RemoteWebsocket)
                    .resultTimeOutValue(
                        paramsMap.getOrDefault(
                            "agentResultTimeOutValue",
                            "-1"
                        ).toInt()
                    )
                    .callbackTimeOutValue(
                        paramsMap.getOrDefault(
                            "agentCallbackTimeOutValue",
                            "-1"
                        ).toInt()
                    ).build()
        }
        // Every call creates a new websocket object that replaces any earlier one. It is
        // initialised only when a task client exists.
        webSocketImpl = WebSocketToAgentDynImpl()
        mTaskClient?.let {
            (webSocketImpl as WebSocketToAgentDynImpl).init(paramsMap, it, callback)
        }
    }

    private fun initLocalLM(paramsMap: HashMap<String, String>, callback: InitListener?) {
        KitLogUtils.i(TAG, "initLocalLM")
        localLMImpl = LocalLMImpl()
        // The listener is passed through to the local model's own init.
        localLMImpl!!.init(paramsMap, callback)
    }

    private fun initSSE(paramsMap: HashMap<String, String>, callback: InitListener?) {
        KitLogUtils.i(TAG, "initSSE")
        okHttpSseStream = OkHttpSseImpl()
        okHttpSseStream!!.init(paramsMap, callback)
    }

    fun init(
        appContext: Context,
        config: GPTEngineType,
        paramsMap: HashMap<String, String>,
        listener: InitListener?,
    ) {
        // Params and context are stored before the engine branch, so they are updated even when an
        // early return follows.
        mInitParamsMap = paramsMap
        mContext = appContext.applicationContext
        // Handed to KitContext on every init, whatever the engine type.
        KitContext.setApp(appContext.applicationContext)
        when (config) {
            GPTEngineType.ENGINE_AGENT -> {
                // If the engine is already initialised, only its config is reset and the listener
                // gets success at once. The early return also skips the version log below.
                if (webSocketImpl != null && (webSocketImpl!!.isInit())) {
                    webSocketImpl?.resetConfig(paramsMap)
                    listener?.onSuccess()
                    KitLogUtils.i(TAG, "webSocketImpl isInit return success")
                    return
                }
                initAgent(appContext.applicationContext, paramsMap, listener)
            }

            GPTEngineType.ENGINE_LOCAL -> {
                // Same reuse rule as the agent branch.
                if (localLMImpl != null && localLMImpl!!.isInit()) {
                    localLMImpl?.resetConfig(paramsMap)
                    listener?.onSuccess()
                    KitLogUtils.i(TAG, "localLMImpl isInit return success")
                    return
                }

                initLocalLM(paramsMap, listener)
            }

            GPTEngineType.ENGINE_SSE -> {
                if (okHttpSseStream != null && okHttpSseStream!!.isInit()) {
                    okHttpSseStream?.resetConfig(paramsMap)
                    listener?.onSuccess()
                    KitLogUtils.i(TAG, "okHttpSseStream isInit return success")
                    return
                }
                initSSE(paramsMap, listener)
            }

            else -> {}
        }
        // This line is reached after a fresh engine build, or for any other engine type. In the
        // latter case nothing is built and the listener is not called.
        KitLogUtils.i(TAG,"GPTKit init config = ${config}, versionName = 3.7.0.7, versioncode = 3707, versionBuildId = 250912_c83f31ee, GptAgentProtocolVersion = ${Utils.getAgentProtocolMetaVersion(appContext.applicationContext)}, CLIENT_API_RELEASE_ID = bffafb22, TM_SKILL_RELEASE_ID = 5ccb946f")
    }

    /**
     * Returns null until an ENGINE_AGENT init, and again after release.
     */
    fun getWs(): IWebSocket? {
        if (webSocketImpl == null) {
            KitLogUtils.i(TAG, "getWs == null")
        }
        return webSocketImpl
    }

    /**
     * Returns null until an ENGINE_LOCAL init, and again after release.
     */
    fun getLocalLM(): ILocalLM? {
        if (localLMImpl == null) {
            KitLogUtils.i(TAG, "getLocalLM == null")
        }
        return localLMImpl
    }

    /**
     * Created once and initialised with KitConfig.initParams, not the init map. It is initialised
     * only if a task client exists at the first call, and later calls never initialise it.
     */
    fun getIntent(): IIntention? {
        if (intentionImpl == null) {
            intentionImpl = IntentionImpl()
            KitLogUtils.d(TAG, "getVector, taskClient = ${mTaskClient != null}")
            mTaskClient?.let {
                intentionImpl?.init(KitConfig.initParams, it, null)
            }
        }
        return intentionImpl
    }

    /**
     * Follows the same first-call rule as getIntent: built once, and tied to the task client only
     * if one exists then.
     */
    fun getVector(): IVector? {
        if (vectorImpl == null) {
            vectorImpl = VectorImpl()
            KitLogUtils.d(TAG, "getVector, taskClient = ${mTaskClient != null}")
            mTaskClient?.let { vectorImpl?.init(KitConfig.initParams, it, null) }
        }
        return vectorImpl
    }

    /**
     * Built once. The memory helper receives only the task client, and only if one exists at the
     * first call.
     */
    fun getMemory(): IMemory? {
        if (memoryImpl == null) {
            KitLogUtils.d(TAG, "getMemory first, taskClient = ${mTaskClient != null}")
            memoryImpl = MemoryImpl()
            mTaskClient?.let {
                memoryImpl?.init(it)
            }
        }
        return memoryImpl
    }

    /**
     * Needs no task client, so it can be called before any init.
     */
    fun getHttp(): IHttp? {
        if (httpImpl == null) {
            httpImpl = HttpImpl()
        }
        return httpImpl
    }

    /**
     * The task client only decides whether initialisation happens. The helper is given the stored
     * init params, not the client.
     */
    fun getFileUpload(): IFileUpload? {
        if (fileUploadImpl == null) {
            KitLogUtils.d(TAG, "getFileUpload, taskClient = ${mTaskClient != null}")
            fileUploadImpl = FileUploadImpl()
            mTaskClient?.let { fileUploadImpl?.init(mInitParamsMap) }
        }
        return fileUploadImpl
    }

    /**
     * Returns the shared LocalLMSwitchManager object rather than per-instance state.
     */
    fun localLMSwitch(): LocalLMSwitchManager {
        return LocalLMSwitchManager
    }

    /**
     * An engine is torn down only if it exists and reports isInit; otherwise its reference is
     * kept. Releasing the agent also drops the task client, so the next agent init builds a new
     * one.
     */
    fun release(config: GPTEngineType) {
        if (config == GPTEngineType.ENGINE_AGENT) {
            if (webSocketImpl != null && webSocketImpl!!.isInit()) {
                KitLogUtils.i(TAG, "GPTKit.release ENGINE_AGENT")
                webSocketImpl?.unInit()
                webSocketImpl = null
                mTaskClient = null
            }
        } else if (config == GPTEngineType.ENGINE_SSE) {
            if (okHttpSseStream != null && okHttpSseStream!!.isInit()) {
                KitLogUtils.i(TAG, "GPTKit.release ENGINE_SSE")
                okHttpSseStream?.unInit()
                okHttpSseStream = null
            }
        } else if (config == GPTEngineType.ENGINE_LOCAL) {
            if (localLMImpl != null && localLMImpl!!.isInit()) {
                KitLogUtils.i(TAG, "GPTKit.release ENGINE_LOCAL")
                localLMImpl?.unInit()
                localLMImpl = null
            }
        }
    }

    /**
     * Applies the same per-engine rule to all three engines, in agent, SSE, local order. Helpers
     * created by the getters are not cleared.
     */
    fun release() {
        if (webSocketImpl != null && webSocketImpl!!.isInit()) {
            KitLogUtils.i(TAG, "GPTKit.release all ENGINE_AGENT")
            webSocketImpl?.unInit()
            webSocketImpl = null
            mTaskClient = null
        }
        if (okHttpSseStream != null && okHttpSseStream!!.isInit()) {
            KitLogUtils.i(TAG, "GPTKit.release all ENGINE_SSE")
            okHttpSseStream?.unInit()
            okHttpSseStream = null
        }
        if (localLMImpl != null && localLMImpl!!.isInit()) {
            KitLogUtils.i(TAG, "GPTKit.release all ENGINE_LOCAL")
            localLMImpl?.unInit()
            localLMImpl = null
        }
    }
}
