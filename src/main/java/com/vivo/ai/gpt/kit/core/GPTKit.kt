/*
 * Serves as the process-wide entry point that sets up three engine paths (a cloud websocket agent
 * backed by a task client, an SSE stream, and a local model) and hands out the helper objects that
 * sit on top of them. init stores the application context and config, decides whether tracker
 * reporting is on, then starts only the engine that is not already initialized. The agent path
 * registers its task client with EngineClientManager, and the memory, file upload, intent,
 * shortcut and vector getters read that registered client. init must therefore run for the agent
 * engine before those getters can attach to a client. The release methods tear down engines and
 * drop the cached helpers, so later calls rebuild them from scratch.
 */
package com.vivo.ai.gpt.kit.core

import android.app.Application
import android.content.Context
import android.os.Bundle

import com.vivo.ai.gpt.kit.R
import com.vivo.ai.gpt.kit.core.account.AccountHttpManager
import com.vivo.ai.gpt.kit.core.account.IAccountResultCallback
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.init.InitMultiListener
import com.vivo.ai.gpt.kit.core.locallm.LocalLMSwitchManager
import com.vivo.ai.gpt.kit.core.manager.AgentSwitchManager
import com.vivo.ai.gpt.kit.core.manager.EngineClientManager
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.core.utils.KitUtils
import com.vivo.ai.gpt.kit.http.HttpImpl
import com.vivo.ai.gpt.kit.http.IHttp
import com.vivo.ai.gpt.kit.intent.IIntention
import com.vivo.ai.gpt.kit.intent.IntentionImpl
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import com.vivo.ai.gpt.kit.locallm.ILocalLM
import com.vivo.ai.gpt.kit.locallm.LocalLMImpl
import com.vivo.ai.gpt.kit.memory.IMemory
import com.vivo.ai.gpt.kit.memory.MemoryImpl
import com.vivo.ai.gpt.kit.shortcut.IShortCut
import com.vivo.ai.gpt.kit.shortcut.ShortCutImpl
import com.vivo.ai.gpt.kit.sse.IOkHttpSseStream
import com.vivo.ai.gpt.kit.sse.OkHttpSseImpl
import com.vivo.ai.gpt.kit.upload.FileUploadImpl
import com.vivo.ai.gpt.kit.upload.IFileUpload
import com.vivo.ai.gpt.kit.vector.IVector
import com.vivo.ai.gpt.kit.vector.VectorImpl
import com.vivo.ai.gpt.kit.websocket.WebSocketToCloudImpl
import com.vivo.ai.gpt.kit.websocket.cloud.IAgentSwitchObserver
import com.vivo.ai.gpt.kit.websocket.cloud.IWebSocket
import com.vivo.ai.gpt.kit.websocket.cloud.WsConfig
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClient
import com.vivo.ai.gptagent.taskmanager.util.Utils
import com.vivo.vcode.TrackerConfig
import com.vivo.vcode.bean.ModuleInfo

import java.util.HashMap
import java.util.UUID

import app.constants.ConstantsHolder
import app.constants.ConstantsBase

import com.vivo.ai.gptagent.taskmanager.util.SystemPropertiesCompat

/**
 * Holds all engine and helper instances as mutable singleton state; init, release and the private
 * init helpers are synchronized on this object, but the lazy getters are not.
 */
object GPTKit : IGPTKit, IAgentMsgReceiver {
    const val TAG = "GPTKit"
    const val TYPE_CONTEXT = "Context"

    private var okHttpSseStream: IOkHttpSseStream? = null

    private var webSocketImpl: IWebSocket? = null

    private var localLMImpl: ILocalLM? = null

    private var mTaskClient: ITaskClient? = null

    private var memoryImpl: IMemory? = null
    private var vectorImpl: VectorImpl? = null
    private var fileUploadImpl: FileUploadImpl? = null
    private var gptAgent: ConstantsBase? = null

    @Volatile
    private var intentionImpl: IntentionImpl? = null

    private var shortCutImpl: IShortCut? = null
    private var httpImpl: HttpImpl? = null;

    /**
     * Read once, when the object is first initialized, and never refreshed afterwards.
     */
    val switchAgent = SystemPropertiesCompat.get(
        "sys.agent.switch"
    )
    /**
     * Guards tracker setup so TrackerConfig.initByComponent runs at most once until release()
     * clears it.
     */
    private var isVCodeInit = false;
    /**
     * Tagged websocket instances created on demand by getWs(tag); init pushes new params into each
     * of them, and releasing the agent engine empties the map.
     */
    private val webSocketHashMap = HashMap<String, IWebSocket>();
    /**
     * Only one receiver is kept; registering another replaces it.
     */
    private var mIAgentMsgReceiver: IAgentMsgReceiver? = null

    /**
     * Returns true only when the protocol meta version is known (not -1) and is not below the
     * minimum; every other case with a context logs both versions and returns false, including the
     * -1 case.
     */
    override fun isSupportAgent(appContext: Context): Boolean {
        val context = appContext.applicationContext
        if (context != null) {
            if (Utils.getAgentProtocolMetaVersion(context) != -1) {
                if (!Utils.isLowMinGptAgentProtocolVersion(appContext)) {
                    return true
                }
            }
            KitLogUtils.e(
                TAG,
                "GptAgent is low,curAgentVersion = " + Utils.getAgentProtocolMetaVersion(context) + " , minAgentVersion = " + Utils.getMinGptAgentProtocolVersion(context)
            )
        }
        return false
    }

    override fun getAgentVersion(context: Context): Int {
        return KitUtils.getGptAgentProVersion(context)
    }

    /**
     * Only the presence of an application context is checked here; the original context, not the
     * application one, is passed to Utils.isAgentSupport.
     */
    override fun isAgentFuncSupport(context: Context, functionId: Int): Boolean {
        val applicationContext: Context? = context.applicationContext
        if (applicationContext != null) {
            return Utils.isAgentSupport(context, functionId)
        }
        return false
    }

    override fun isAgentSwitchEnable(context: Context): Boolean {
        return AgentSwitchManager.isAgentSwitchEnable(context)
    }

    override fun observeAgentSwitch(context: Context, observer: IAgentSwitchObserver) {
        AgentSwitchManager.observeAgentSwitch(context, observer)
    }

    override fun unobserveAgentSwitch(context: Context) {
        AgentSwitchManager.unobserveAgentSwitch(context)
    }
    /**
     * On open, the stored flag is set to "true" only if the key already exists; the tracker is
     * re-enabled if it was set up, otherwise it is set up now. On close, the flag is always
     * written as "false" and an existing tracker is disabled.
     */
    override fun controlVCodeReport(appContext: Context, open: Boolean) {
        if (open) {
            KitLogUtils.i(TAG,"controlVCodeReport initVCode open")
            val kitConfig = KitConfig
            if (kitConfig.vCodeParams.containsKey("isOpenKitVCode")) {
                kitConfig.vCodeParams["isOpenKitVCode"] = "true"
            }
            if (isVCodeInit) {
                TrackerConfig.setTrackerEnable(true);
            } else {
                if (appContext is Application) {
                    initVCode(appContext as Application);
                } else {
                    initVCode(appContext.applicationContext);
                }
            }
        } else {
            KitLogUtils.i(TAG,"controlVCodeReport initVCode false")
            KitConfig.vCodeParams["isOpenKitVCode"] = "false"
            if (isVCodeInit) {
                TrackerConfig.setTrackerEnable(false);
            }
        }
    }
    /**
     * Overload for a plain Context. Both overloads do the same once-only setup and differ only in
     * the argument type handed to TrackerConfig.
     */
    private fun initVCode(context: Context) {
        if (isVCodeInit) return
        TrackerConfig.initByComponent(
            context,
            false,
            ModuleInfo(
                context.getString(R.string.kit_module_id),
                "3707",
                "3.7.0.7",
                "com.vivo.ai.gpt.kit",
                1
            )
        )
        TrackerConfig.setTrackerEnable(true);
        isVCodeInit = true
    }
    private fun initVCode(application: Application) {
        if (isVCodeInit) return
        TrackerConfig.initByComponent(
            application,
            false,
            ModuleInfo(
                application.getString(R.string.kit_module_id),
                "3707",
                "3.7.0.7",
                "com.vivo.ai.gpt.kit",
                1
            )
        )
        TrackerConfig.setTrackerEnable(true);
        isVCodeInit = true
    }
    /**
     * Runs once per engine type. Each call also generates a fresh session id and pushes the new
     * params into every existing websocket before the engine-specific step runs.
     */
    @Synchronized
    override fun init(
        appContext: Context,
        type: GPTEngineType,
        params: HashMap<String, String>,
        listener: InitListener?
    ) {
        val applicationContext = appContext.applicationContext
        // Fails with code -2000 before any shared state is touched.
        if (applicationContext == null) {
            listener?.onError(-2000, "Init Failed! ApplicationContext is NULL")
            return
        }
        KitContext.setApp(applicationContext)

        KitContext.setSessionId(UUID.randomUUID().toString())
        val kitConfig = KitConfig
        kitConfig.updateInitParams(params)
        // Config is reset on the default websocket and on all tagged websockets, even if the
        // requested engine type is SSE or local.
        webSocketImpl?.apply {
            resetConfig(params)
        }
        webSocketHashMap?.forEach { (t, u) ->
            u.resetConfig(params)
        }
        // Reporting stays on unless it is explicitly switched off
        val vCodeSwitchOpen = params["isOpenKitVCode"]
        // An explicit "true" turns reporting on. A missing key keeps it on unless it was
        // previously stored as "false". Any other value, such as "false" or "1", turns it off.
        // Example: controlVCodeReport(false) followed by init with no key leaves reporting off.
        if (vCodeSwitchOpen == "true" || (vCodeSwitchOpen == null && kitConfig.vCodeParams["isOpenKitVCode"] != "false")) {
            kitConfig.vCodeParams["isOpenKitVCode"] = "true"
            KitLogUtils.i(TAG,"init initVCode open")
            if (appContext is Application) {
                initVCode(appContext as Application);
            } else {
                initVCode(applicationContext);
            }
        } else {
            kitConfig.vCodeParams["isOpenKitVCode"] = "false"
            KitLogUtils.i(TAG,"init initVCode close")
            if (isVCodeInit) {
                TrackerConfig.setTrackerEnable(false);
            }
        }
        // An engine that is already initialized reports success and returns early. That skips
        // KitTrackBus.sendKitInit and the version log below, which run only when an engine was
        // actually started or the type is unmatched.
        when (type) {
            GPTEngineType.ENGINE_AGENT -> {
                // The agent branch does not reset config itself because the reset above already
                // covered webSocketImpl.
                if (webSocketImpl != null && webSocketImpl!!.isInit()) {
                    listener?.onSuccess()
                    KitLogUtils.i(TAG, "webSocketImpl isInit return success")
                    return
                }
                initWebSocket(applicationContext, params, listener)
            }

            GPTEngineType.ENGINE_SSE -> {
                if (okHttpSseStream != null && okHttpSseStream!!.isInit()) {
                    okHttpSseStream?.resetConfig(params)
                    listener?.onSuccess()
                    KitLogUtils.i(TAG, "okHttpSseStream isInit return success")
                    return
                }
                initSSE(params, listener)
            }

            GPTEngineType.ENGINE_LOCAL -> {
                if (localLMImpl != null && localLMImpl!!.isInit()){
                    localLMImpl?.resetConfig(params)
                    listener?.onSuccess()
                    KitLogUtils.i(TAG, "localLMImpl isInit return success")
                    return
                }
                initLocalLM(params, listener)
            }

            else -> {}
        }
        KitTrackBus.sendKitInit(params)
        KitLogUtils.i(
            TAG,
            "GPTKit init config = $type, versionName = 3.7.0.7, versionCode = 3707, versionBuildId = 250912_c83f31ee, GptAgentProtocolVersion = ${Utils.getAgentProtocolMetaVersion(
                applicationContext
            )}, CLIENT_API_RELEASE_ID = bffafb22, TM_SKILL_RELEASE_ID = 5ccb946f"
        )
    }

    /**
     * Types are initialized one after another on the caller's thread, and each result is tagged
     * with its type. All types share one params map, so appId and appKey filled in by the agent
     * path become visible to the types that follow it in the list.
     */
    override fun initMulti(
        appContext: Context,
        types: List<GPTEngineType>,
        params: HashMap<String, String>,
        listener: InitMultiListener?
    ) {
        types.forEach { type ->
            init(appContext, type, params, object : InitListener {
                override fun onSuccess() {
                    listener?.onSuccess(type)
                }

                override fun onError(code: Int, msg: String) {
                    listener?.onError(type, code, msg)
                }
            })
        }
    }

    /**
     * Only tears down an engine that reports itself initialized; an engine that exists but is not
     * initialized is kept.
     */
    @Synchronized
    override fun release(type: GPTEngineType) {
        when (type) {
            GPTEngineType.ENGINE_AGENT -> {
                // Releasing the agent engine also drops the task client and every helper built on
                // it, so those helpers must be fetched again after the next init.
                if (webSocketImpl != null && webSocketImpl!!.isInit()) {
                    KitLogUtils.i(TAG, "GPTKit.release ENGINE_AGENT")
                    webSocketImpl?.unInit()
                    intentionImpl?.unInit()
                    EngineClientManager.unregisterEngineClient(type)
                    webSocketImpl = null
                    mTaskClient = null
                    intentionImpl = null
                    memoryImpl = null
                    shortCutImpl = null
                    vectorImpl = null
                }
                // Runs whether or not the agent was initialized, so the next getWs(tag) creates a
                // new instance.
                webSocketHashMap.clear()
            }

            GPTEngineType.ENGINE_SSE -> {
                if (okHttpSseStream != null && okHttpSseStream!!.isInit()) {
                    KitLogUtils.i(TAG, "GPTKit.release ENGINE_SSE")
                    okHttpSseStream?.unInit()
                    okHttpSseStream = null
                }
            }

            GPTEngineType.ENGINE_LOCAL -> {
                if (localLMImpl != null && localLMImpl!!.isInit()){
                    KitLogUtils.i(TAG, "GPTKit.release ENGINE_LOCAL")
                    localLMImpl?.unInit()
                    localLMImpl = null
                }
            }

            else -> {}
        }
    }

    /**
     * Resetting isVCodeInit forces the next tracker enable to run initByComponent again.
     */
    @Synchronized
    override fun release() {
        isVCodeInit = false;
        // The agent path here does not call unregisterEngineClient; clearEngineClient below
        // removes all registered clients instead.
        if (webSocketImpl != null && webSocketImpl!!.isInit()) {
            KitLogUtils.i(TAG, "GPTKit.release all ENGINE_AGENT")
            webSocketImpl?.unInit()
            intentionImpl?.unInit()
            webSocketImpl = null
            mTaskClient = null
            intentionImpl = null
        }

        if (okHttpSseStream != null && okHttpSseStream!!.isInit()) {
            KitLogUtils.i(TAG, "GPTKit.release all ENGINE_SSE")
            okHttpSseStream?.unInit()
            okHttpSseStream = null
        }

        if (localLMImpl != null && localLMImpl!!.isInit()){
            KitLogUtils.i(TAG, "GPTKit.release all ENGINE_LOCAL")
            localLMImpl?.unInit()
            localLMImpl = null
        }
        EngineClientManager.clearEngineClient()
        // Memory, shortcut and vector helpers are dropped even when no engine was initialized.
        // File upload, HTTP, the constants holder and the tagged websockets are kept.
        memoryImpl = null
        shortCutImpl = null
        vectorImpl = null
    }

    /**
     * Returns null until init has been called for ENGINE_SSE, and again after release; the null
     * case is only logged.
     */
    override fun getSSe(): IOkHttpSseStream? {
        if (okHttpSseStream == null) {
            KitLogUtils.i(TAG, "getSSe == null")
        }
        return okHttpSseStream
    }

    override fun getWs(): IWebSocket? {
        if (webSocketImpl == null) {
            KitLogUtils.i(TAG, "getWs == null")
        }
        return webSocketImpl
    }

    /**
     * Lazily creates one websocket per tag without initializing it; the caller receives an
     * uninitialized instance the first time.
     */
    override fun getWs(tag: String): IWebSocket {
        var webSocket = webSocketHashMap[tag]
        if (webSocket == null) {
            webSocket = WebSocketToCloudImpl()
            webSocketHashMap.put(tag, webSocket)
        }
        return webSocket
    }

    override fun getLocalLM(): ILocalLM? {
        if (localLMImpl == null) {
            KitLogUtils.i(TAG, "getLocalLM == null")
        }
        return localLMImpl
    }
    /**
     * The instance is created only once. If no task client is registered at that moment, it stays
     * uninitialized and later calls do not retry, because the field is already non-null.
     */
    override fun getMemory(): IMemory? {
        if (memoryImpl == null) {
            val taskClient = EngineClientManager.getEngineClient()
            KitLogUtils.d(TAG, "getMemory first, taskClient = " + (taskClient != null))

            memoryImpl = MemoryImpl()
            memoryImpl?.let {
                if (taskClient != null) {
                    it.init(taskClient)
                }
            }
        }
        return memoryImpl
    }

    /**
     * The task client only gates initialization; the instance is initialized with the stored init
     * params, not with the client. It is created once and is not cleared by either release method.
     */
    override fun getFileUpload(): IFileUpload? {
        if (fileUploadImpl == null) {
            val taskClient = EngineClientManager.getEngineClient()
            KitLogUtils.d(TAG, "getFileUpload, taskClient = " + (taskClient != null))

            fileUploadImpl = FileUploadImpl()
            fileUploadImpl?.let {
                if (taskClient != null) {
                    it.init(KitConfig.initParams)
                }
            }
        }
        return fileUploadImpl
    }

    override fun getGptAgent(): ConstantsBase? {
        if (gptAgent == null) {
            gptAgent = ConstantsHolder()
        }
        return gptAgent
    }

    override fun getHttp(): IHttp? {
        if (httpImpl == null){
            httpImpl = HttpImpl()
        }
        return httpImpl
    }

    /**
     * The volatile field is read once into a local so the null check and the return use the same
     * instance. Unlike getMemory, each call retries init if a task client has since been
     * registered.
     */
    override fun getIntent(): IIntention? {
        var intention = intentionImpl
        if (intention == null){
            intention = IntentionImpl()
            intentionImpl = intention
        }

        val taskClient = EngineClientManager.getEngineClient()
        if (taskClient != null) {
            if (!intention.isInit()) {
                intention.init(taskClient)
            } else {
                KitLogUtils.i(TAG, "getIntent already init taskClient")
            }
        } else {
            KitLogUtils.w(TAG, "getIntent init taskClient is null")
        }
        return intention
    }

    /**
     * Like getIntent, this checks the registered client on every call, so a shortcut fetched
     * before agent init gets attached on a later call.
     */
    override fun getShortCut(): IShortCut? {
        if (shortCutImpl == null){
            KitLogUtils.i(TAG, "getShortCut first")
            shortCutImpl = ShortCutImpl()
        }

        val taskClient = EngineClientManager.getEngineClient()
        if (taskClient != null) {
            if (!shortCutImpl!!.isInit()) {
                KitLogUtils.i(TAG, "init taskClient = $taskClient")
                shortCutImpl?.init(taskClient)
            } else {
                KitLogUtils.i(TAG, "already init taskClient")
            }
        } else {
            KitLogUtils.w(TAG, "init taskClient is null")
        }
        return shortCutImpl
    }

    override fun localLMSwitch(): LocalLMSwitchManager {
        return LocalLMSwitchManager
    }

    /**
     * Same create-once behaviour as getMemory: without a registered client at creation time, the
     * instance stays uninitialized.
     */
    override fun getVector(): IVector? {
        if (vectorImpl == null){
            vectorImpl = VectorImpl();
            val taskClient = EngineClientManager.getEngineClient()
            KitLogUtils.d(TAG, "getVector, taskClient = " + (taskClient != null))

            vectorImpl?.let {
                if (taskClient != null) {
                    it.init(KitConfig.initParams, taskClient, null)
                }
            }
        }
        return vectorImpl
    }

    /**
     * Always builds a new stream, replacing any existing one that init judged not initialized.
     */
    @Synchronized
    private fun initSSE(params: HashMap<String, String>, listener: InitListener?) {
        KitLogUtils.i(TAG, "initSSE")
        okHttpSseStream = OkHttpSseImpl()
        okHttpSseStream?.init(params, listener)
    }

    @Synchronized
    private fun initLocalLM(params: HashMap<String, String>, listener: InitListener?) {
        KitLogUtils.i(TAG, "initLocalLM")
        localLMImpl = LocalLMImpl()
        localLMImpl?.init(params, listener)
    }

    /**
     * The task client is built only once; later calls reuse it even if appId, appKey or the
     * timeouts changed in params.
     */
    @Synchronized
    private fun initWebSocket(context: Context, params: HashMap<String, String>, listener: InitListener?) {
        if (mTaskClient == null) {
            val builder = TaskClient.Builder()
                .with(context)
                .appId(params["appId"])
                .appKey(params["appKey"])
                .type(TaskClient.Type.RemoteWebsocket)
                .resultTimeOutValue(params.getOrDefault("agentResultTimeOutValue", "-1").toInt())
                .callbackTimeOutValue(params.getOrDefault("agentCallbackTimeOutValue", "-1").toInt())
            mTaskClient = builder.build()
            // The check is true when appId is missing or empty. It fills the shared params map
            // after the builder has already read the original value, so the websocket init below
            // and any later engine in initMulti see the filled value.
            if (params["appId"]?.isEmpty() != false) {
                params["appId"] = TaskClient.getAppID()
            }
            if (params["appKey"]?.isEmpty() != false) {
                params["appKey"] = TaskClient.getAppKey()
            }
            KitLogUtils.i(TAG, "GPTKit.init TaskClient")
            // Only non-empty values reach WsConfig, so an empty string does not overwrite a value
            // set earlier.
            if (params["openId"]?.isNotEmpty() == true) {
                params["openId"]?.let { WsConfig.setOpenId(it) }
            }
            if (params["vivoToken"]?.isNotEmpty() == true) {
                params["vivoToken"]?.let { WsConfig.setToken(it) }
            }
            // Registering under ENGINE_AGENT is what lets the helper getters find this client.
            EngineClientManager.registerEngineClient(
                GPTEngineType.ENGINE_AGENT,
                mTaskClient!!
            )
        }

        if (webSocketImpl == null) {
            webSocketImpl = WebSocketToCloudImpl()
        }
        // Reuses an existing websocket instance and reinitializes it with the current params and
        // listener.
        mTaskClient?.let { task ->
            webSocketImpl?.init(params, task, listener)
        }
    }

    override fun registerAgentMsgReceiver(receiver: IAgentMsgReceiver){
        mIAgentMsgReceiver = receiver
    }

    override fun queryAuthStatus(
        queryParams: HashMap<String, String>,
        listener: IAccountResultCallback
    ){
        AccountHttpManager.requestAuthStatus(queryParams, listener)
    }

    /**
     * Events arriving before any receiver is registered are dropped.
     */
    override fun onMsgReceive(eventId: Int, bundle: Bundle) {
        mIAgentMsgReceiver?.onMsgReceive(eventId, bundle)
    }
}
