/*
 * Sends chat, intention and recommendation requests as JSON over a WebSocketHandler created on
 * demand, and relays the server's replies to one IChatListener. Each typed send method builds an
 * envelope or request wrapper, serializes it with GsonUtils and passes it to sendChat(String).
 * That method records the JSON in requestMessage, checks the network, sends, and reports onStart.
 * Replies are handled only after registerListener has set its SocketListener, which routes them by
 * main_type and falls back to the traceId in requestMessage when a reply has none. A data reply
 * flagged as task end fires onEnd and EngineManager.onTaskEnd; unregisterListener drops the socket
 * and listener and starts a new session.
 */
package com.vivo.ai.gpt.kit.websocket

import android.content.Context

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.pre.PreRecommendRequest
import com.vivo.ai.gpt.kit.websocket.cloud.ConnectInfo
import com.vivo.ai.gpt.kit.websocket.cloud.IWebSocket
import com.vivo.ai.gpt.kit.websocket.cloud.MessageParse
import com.vivo.ai.gpt.kit.websocket.cloud.OkWebSocket
import com.vivo.ai.gpt.kit.websocket.cloud.SocketListener
import com.vivo.ai.gpt.kit.websocket.cloud.WebSocketHandler
import com.vivo.ai.gpt.kit.websocket.cloud.WebSocketInterceptorOpt
import com.vivo.ai.gpt.kit.websocket.track.TrackBus
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.LogUtils

import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

import com.vivo.translator.utils.NetworkUtils

import engine.EngineManager

class WebSocketToCloudImpl : IWebSocket {

    /**
     * Receives the start, result, error and end callbacks; registerListener replaces it and
     * unregisterListener clears it.
     */
    var chatListener: IChatListener? = null
    /**
     * Created on demand by registerListener or sendChat. unregisterListener sets it back to null,
     * so the next use creates a fresh one through OkWebSocket.create.
     */
    private var webSocket: WebSocketHandler? = null
    private val appContext: Context = KitContext.getContext()
    private val interceptorOpt = WebSocketInterceptorOpt()

    /**
     * Last request JSON passed to sendChat. Its traceId is used for network errors, disconnects
     * and replies that carry none. resetChat and unregisterListener set it to an empty string.
     */
    private var requestMessage: String = "{}"

    private val mIsInitAtomic = AtomicBoolean(false)
    /**
     * Engine type passed to every EngineManager call made here.
     */
    private val ENGINE_TYPE: String = "websocket"

    // traceId that has already triggered onEnd, to prevent duplicate callbacks
    private var onEndTraceId: String = ""

    companion object {
        const val TAG = "WebSocketToCloudImpl"
    }

    /**
     * Returns true when the network is available. Otherwise it reports errorCodeForTrackId
     * (default -2) to the listener with the traceId of requestMessage and returns false.
     */
    private fun checkNetWork(errorCodeForTrackId: Int = -2): Boolean {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            return true
        }
        val traceId = parseTraceId(requestMessage) ?: ""
        chatListener?.onChatError(errorCodeForTrackId, traceId, requestMessage)
        return false
    }


    /**
     * Each parse helper reads one key from a JSON string. A missing key yields an empty string, or
     * false for the task-end flag. Text that is not a JSON object, including the empty
     * requestMessage left by resetChat, is logged and yields the same default.
     */
    private fun parseRequestId(json: String): String {
        try {
            val json = JSONObject(json)
            val requestId = json.optString(ChatFlowSplice.DATA_KEY_REQUEST_ID)
            return requestId
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseRequestId error is ", e)
            return ""
        }
    }

    private fun parseSId(json: String): String {
        try {
            val json = JSONObject(json)
            val sId = json.optString(ChatFlowSplice.DATA_KEY_S_ID)
            return sId
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseSId error is ", e)
            return ""
        }
    }

    private fun parseTaskEnd(json: String): Boolean {
        try {
            val json = JSONObject(json)
            val subtype = json.optBoolean(ChatFlowSplice.MULTI_TASK_END, false)
            return subtype
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseSubsType error is ", e)
            return false
        }
    }

    private fun parseTraceId(json: String): String {
        try {
            val json = JSONObject(json)
            val traceId = json.optString(ChatFlowSplice.DATA_KEY_TRACE_ID)
            return traceId
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseTraceId error is ", e)
            return ""
        }
    }


    /**
     * Does nothing when no socket has been created yet.
     */
    override fun cancelChat(traceId: String?) {
        webSocket?.cancel(traceId)
    }

    override fun getRegisteredListener(): IChatListener? {
        return chatListener
    }

    override fun init(
        kitParams: HashMap<String, String>,
        taskClient: ITaskClient,
        listener: InitListener?
    ) {
        // After a successful init, repeated calls report onSuccess again without running
        // EngineManager.onEngineInit a second time.
        if (mIsInitAtomic.get()) {
            KitLogUtils.w(
                TAG,
                "GPTKit is already initialized, skipping"
            )
            listener?.onSuccess()
            return
        }

        KitLogUtils.i(
            TAG,
            "GPTKit.init WebSocketToCloudImpl starting"
        )
        try {
            // The flag is raised before the engine call, so isInit already returns true while that
            // call runs. The catch lowers it so a later init can try again, and the failure
            // reaches the listener as -20005 with the exception message.
            mIsInitAtomic.set(true)
            EngineManager.onEngineInit(
                ENGINE_TYPE,
                kitParams,
                true
            )

            KitLogUtils.i(
                TAG,
                "GPTKit.init WebSocketToCloudImpl completed successfully"
            )
            listener?.onSuccess()
        } catch (e: Exception) {
            KitLogUtils.e(
                TAG,
                "GPTKit initialization failed",
                e
            )
            mIsInitAtomic.set(false)
            listener?.onError(
                -20005,
                e.message ?: "Initialization failed"
            )
        }
    }

    override fun isInit(): Boolean {
        return mIsInitAtomic.get()
    }

    override fun registerListener(listener: IChatListener) {
        LogUtils.d(TAG, "registerListener")
        chatListener = listener
        // An existing socket is kept; only a new SocketListener is set on it.
        if (webSocket == null) {
            webSocket = OkWebSocket.create()
        }
        webSocket?.setWebSocketListener(object : SocketListener {
            override fun onDisconnected(code: Int, message: String) {
                val traceId = parseTraceId(requestMessage)
                // While the interceptor reports a task in progress, the error is not sent at once.
                // Instead, a callback that reports -4 with the socket's message is handed to
                // startCountDown. Otherwise the socket's own code and message are passed on.
                if (interceptorOpt.checkTaskRunning()) {
                    interceptorOpt.startCountDown {
                        chatListener?.onChatError(-4, traceId, message)
                    }
                } else {
                    chatListener?.onChatError(code, traceId, message)
                }
            }

            override fun onMessageReceived(message: String) {
                try {
                    // A message that is not valid JSON throws here and is only logged by the catch
                    // at the end, so the listener hears nothing about it.
                    val jsonObject = JSONObject(message)
                    val messageTraceId = parseTraceId(message)
                    // A reply without its own traceId is attributed to the last sent request;
                    // after resetChat this fallback is empty as well.
                    val traceId = if (messageTraceId.isEmpty()) {
                        parseTraceId(requestMessage)
                    } else messageTraceId

                    when (jsonObject.optString("main_type")) {
                        "asr" -> {
                            chatListener?.onChatResult(traceId, message)
                        }

                        "data" -> {
                            // The interceptor sees each data message before the listener does.
                            interceptorOpt.onMessageReceived(message)
                            chatListener?.onChatResult(traceId, message)

                            // For consecutive task-end replies with the same traceId, only the
                            // first fires onEnd. For example, two such replies with traceId "t1"
                            // give one onEnd, because the first stores "t1" in onEndTraceId and
                            // the second fails the inequality. An empty traceId passes every time.
                            if (parseTaskEnd(message) && (traceId.isEmpty() || traceId != onEndTraceId)) {
                                chatListener?.onEnd(traceId)
                                onEndTraceId = traceId

                                // requestId and sId come from the reply itself, not from the
                                // stored request.
                                val requestId = parseRequestId(message)
                                val sId = parseSId(message)
                                EngineManager.onTaskEnd(
                                    ENGINE_TYPE,
                                    sId,
                                    traceId,
                                    requestId,
                                    true
                                )
                                LogUtils.d(
                                    TAG,
                                    "Task ended. traceId=$traceId, requestId=$requestId, sid=$sId"
                                )
                            }
                        }

                        "tts" -> {
                            chatListener?.onChatResult(traceId, message)
                        }

                        else -> {
                            LogUtils.w(
                                TAG,
                                "Unknown WS type: ${jsonObject.optString("main_type")}"
                            )
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "onMessageReceived parse error: ${e.message}", e)
                }
            }
        })
    }

    /**
     * Serializes the pre-recommend request into the extra data of a recommend request whose first
     * intention is "rec_system". It then sends that in a new envelope with main type "cmd" and sub
     * type "intention".
     */
    override fun requestPreRecommend(recRequest: PreRecommendRequest) {
        val intentionRequest = BaseRecommendRequest()
        intentionRequest.setFirstIntention("rec_system");
        val extraData: String = GsonUtils.toJson(recRequest)
        intentionRequest.setExtraData(extraData);

        val baseGptParams = BaseGptParams()
        baseGptParams.setMainType("cmd");
        baseGptParams.setSubsType("intention");
        baseGptParams.setData(intentionRequest);
        val messageRequestJson = GsonUtils.toJson(baseGptParams)
        sendChat(messageRequestJson)
    }

    override fun resetChat() {
        // Starts a new session and clears requestMessage, so later disconnect errors and replies
        // without a traceId get an empty one.
        KitContext.updateSessionId()
        requestMessage = ""
    }

    override fun resetConfig(map: HashMap<String, String>) {
        KitLogUtils.i(TAG, "resetConfig params:" + map)
        // The socket is reset only when the configured appId differs and the socket is available.
        // With no socket, the old appId is null and nothing is reset. KitConfig is updated in
        // every case.
        val oldInfo: ConnectInfo? = webSocket?.connectInfo()
        val oldAppId: String? = oldInfo?.getAppId()
        if (oldAppId != map.get("appId")) {
            if (webSocket?.isAvailable == true) {
                webSocket?.resetConnect()
                KitLogUtils.i(TAG, "websocket disconnect")
            }
        }
        KitConfig.updateInitParams(map)
    }

    override fun resetConnect() {
        webSocket?.resetConnect()
    }

    override fun sendChat(requestJson: String) {
        // Creates the socket if needed, but only registerListener sets a SocketListener on it.
        if (webSocket == null) {
            webSocket = OkWebSocket.create()
        }
        if (chatListener == null) {
            LogUtils.d(TAG, "chatListener was found to be empty when sending")
        }
        // Stored before the network check so that checkNetWork reports this request's traceId.
        requestMessage = requestJson
        // The traceId for onStart comes from MessageParse, not from the private parseTraceId.
        val traceId = MessageParse.parseTraceId(requestJson)
        if (!checkNetWork()) {
            return
        }
        TrackBus.sendMessage(requestJson)
        // Interceptor state from the previous request is cleared before the new one goes out.
        interceptorOpt.clear()
        // Text that is not a JSON object throws JSONException here, and it is not caught. By then
        // requestMessage and TrackBus already hold the request, but nothing is sent and onStart is
        // not called.
        val jsonObj = JSONObject(requestJson)
        webSocket?.sendMessage(jsonObj.toString())
        // onStart follows the send call and is skipped when the network check fails.
        chatListener?.onStart(traceId)
    }

    override fun sendEvent(event: EventConstant.ClientToServer, jsonStr: String) {
        KitLogUtils.d(TAG, "sendEvent")
    }

    override fun sendIntention(intentionRequest: BaseIntentionRequest) {
        val baseGptParams = BaseGptParams()
        baseGptParams.setMainType("cmd")
        baseGptParams.setSubsType("intention")
        baseGptParams.setData(intentionRequest)
        val messageRequestJson = GsonUtils.toJson(baseGptParams)
        sendChat(messageRequestJson)
    }

    /**
     * Recommend requests use the same "cmd"/"intention" types as intentions; only the data payload
     * differs.
     */
    override fun sendRecommend(recommendRequest: BaseRecommendRequest) {
        val baseGptParams = BaseGptParams()
        baseGptParams.setMainType("cmd");
        baseGptParams.setSubsType("intention");
        baseGptParams.setData(recommendRequest);
        val messageRequestJson = GsonUtils.toJson(baseGptParams)
        sendChat(messageRequestJson)
    }

    override fun unInit() {
        super.unInit()
    }

    /**
     * Clears per-request state, disconnects an available socket, and drops both socket and
     * listener before starting a new session. A later registerListener or sendChat creates a new
     * socket.
     */
    override fun unregisterListener() {
        KitLogUtils.d(TAG, "unregisterListener")
        interceptorOpt.clear()
        requestMessage = ""
        webSocket?.let {
            if (it.isAvailable) {
                it.disconnect()
                KitLogUtils.d(TAG, "WebSocket disconnected successfully")
            }
            webSocket = null
        }
        chatListener?.let {
            chatListener = null
            KitLogUtils.d(TAG, "Chat listener cleared")
        }
        KitContext.updateSessionId()
    }

    override fun sendIntention(
        intentionRequest: BaseIntentionRequest,
        gptParams: BaseGptParams
    ) {
        // These overloads set the type fields and data on the caller's BaseGptParams before
        // serializing it, so the caller's object is changed.
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(intentionRequest)
        val messageRequestJson = GsonUtils.toJson(gptParams)
        sendChat(messageRequestJson)
    }

    override fun sendRecommend(
        recommendRequest: BaseRecommendRequest,
        gptParams: BaseGptParams
    ) {
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(recommendRequest)
        val messageRequestJson = GsonUtils.toJson(gptParams)
        sendChat(messageRequestJson)
    }

    override fun requestPreRecommend(
        recRequest: PreRecommendRequest,
        gptParams: BaseGptParams
    ) {
        // Builds the same "rec_system" payload as the one-argument requestPreRecommend, but sends
        // it in the caller's BaseGptParams.
        val intentionRequest = BaseRecommendRequest()
        intentionRequest.setFirstIntention("rec_system");
        intentionRequest.setExtraData(GsonUtils.toJson(recRequest));

        gptParams.setMainType("cmd");
        gptParams.setSubsType("intention");
        gptParams.setData(intentionRequest);
        val messageRequestJson = GsonUtils.toJson(gptParams)
        sendChat(messageRequestJson)
    }

    override fun sendChat(messageExtents: BaseMessageExtents) {
        // Wraps the message extents as the data of a new BaseRequestParams before sending.
        val requestParams = BaseRequestParams()
        requestParams.setData(messageExtents)
        val messageRequestJson = GsonUtils.toJson(requestParams)
        sendChat(messageRequestJson)

    }

    override fun sendChat(gptParams: BaseRequestParams) {
        val messageRequestJson = GsonUtils.toJson(gptParams)
        sendChat(messageRequestJson)
    }
}
