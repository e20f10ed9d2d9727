/*
 * Sends chat traffic through the agent's task client. Every send path ends in sendChat(String),
 * which wraps the JSON in a TaskRequest with op chat. The listener gets onStart first, then either
 * onChatResult and onEnd, or onChatError. The cancelled set is shared with callbacks that may run
 * on other threads, and it drops one answer per cancelled trace id.
 */
package com.vivo.ai.gpt.kit.websocket

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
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
import com.vivo.ai.gpt.kit.websocket.cloud.IWebSocket
import com.vivo.ai.gpt.kit.websocket.cloud.MessageParse
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.Utils

/**
 * Chat through the GPT agent (GPTKitDynInstance's ENGINE_AGENT): each message is a task to the
 * agent's "Chat" module; its answer goes to the listener as one result followed by the end, a
 * failure as a chat error. Cancelled trace ids drop their answer.
 */
class WebSocketToAgentDynImpl : IWebSocket {
    /**
     * Set by init and cleared by unInit. sendChat reads it once into a local, so a concurrent
     * unInit cannot clear it between the null check and the send.
     */
    @Volatile
    private var taskClient: ITaskClient? = null

    /**
     * Read again at each callback, so an answer goes to whichever listener is registered when it
     * arrives, or to none.
     */
    @Volatile
    private var chatListener: IChatListener? = null

    @Volatile
    private var mIsInit = false
    /**
     * Holds trace ids whose next answer must be dropped. Access is guarded by locking the set
     * itself. An entry leaves only when an answer for that id arrives, or when resetConnect clears
     * the set.
     */
    private val cancelled = HashSet<String>()

    companion object {
        const val TAG = "WebSocketToAgentDynImpl"
        const val TO = "Chat"
        const val ERROR_NOT_INIT = -20005
    }

    /**
     * Stores the params in KitConfig and reports success without checking them.
     */
    override fun init(kitParams: HashMap<String, String>, client: ITaskClient, listener: InitListener?) {
        KitLogUtils.i(TAG, "init")
        KitConfig.updateInitParams(kitParams)
        taskClient = client
        mIsInit = true
        listener?.onSuccess()
    }

    override fun isInit(): Boolean = mIsInit

    override fun resetConfig(map: HashMap<String, String>) {
        KitConfig.updateInitParams(map)
    }

    override fun unInit() {
        mIsInit = false
        taskClient = null
    }

    override fun registerListener(listener: IChatListener) {
        chatListener = listener
    }

    /**
     * Also starts a new session id, so later requests carry a different sessionId head.
     */
    override fun unregisterListener() {
        chatListener = null
        KitContext.updateSessionId()
    }

    override fun getRegisteredListener(): IChatListener? = chatListener

    override fun sendChat(requestJson: String) {
        // Trace id used for every callback. For malformed JSON, or JSON without a trace id, it is
        // "", and such a request cannot be cancelled because cancelChat ignores empty ids.
        val traceId = MessageParse.parseTraceId(requestJson)
        val client = taskClient
        if (client == null) {
            chatListener?.onChatError(ERROR_NOT_INIT, traceId, "agent chat not init")
            return
        }
        // The head carries the protocol version and the current session id, or "" when there is
        // none. The TaskRequest's own random uniqueID is separate from the trace id.
        val request = TaskRequest.Builder()
            .addHeadParams("kitProtocolVersion", Utils.getCurGptKitProtocolVersion(KitContext.getContext()).toString())
            .addHeadParams("sessionId", KitContext.getSessionId() ?: "")
            .to(TO)
            .op("chat")
            .body(requestJson)
            .build()
        // Fires before the send, so a listener can see onStart followed only by onChatError.
        chatListener?.onStart(traceId)
        client.send(request, object : ITaskClientCallback {
            override fun onSuccess(taskResponse: TaskResponse) {
                // remove returns true only for a cancelled id and uses up the mark. E.g. after
                // cancelChat("t1"), the first answer for t1 is dropped, and a later answer for t1
                // is delivered.
                if (synchronized(cancelled) { cancelled.remove(traceId) }) {
                    return
                }
                // The whole answer comes in one response, so one onChatResult (the body, or "" if
                // null) is followed directly by onEnd.
                chatListener?.onChatResult(traceId, taskResponse.body ?: "")
                chatListener?.onEnd(traceId)
            }

            override fun onFail(error: String, taskResponse: TaskResponse) {
                if (synchronized(cancelled) { cancelled.remove(traceId) }) {
                    return
                }
                chatListener?.onChatError(taskResponse.code, traceId, error)
            }
        })
    }

    /**
     * The new BaseRequestParams brings its own fresh random trace id.
     */
    override fun sendChat(messageExtents: BaseMessageExtents) {
        val requestParams = BaseRequestParams()
        requestParams.setData(messageExtents)
        sendChat(GsonUtils.toJson(requestParams))
    }

    override fun sendChat(gptParams: BaseRequestParams) {
        sendChat(GsonUtils.toJson(gptParams))
    }

    /**
     * Events are not forwarded to the agent; this call only logs.
     */
    override fun sendEvent(event: EventConstant.ClientToServer, jsonStr: String) {
        KitLogUtils.d(TAG, "sendEvent")
    }

    override fun sendIntention(intentionRequest: BaseIntentionRequest) {
        sendIntention(intentionRequest, BaseGptParams())
    }

    /**
     * Overwrites any main type, sub type and data the passed gptParams already held.
     */
    override fun sendIntention(intentionRequest: BaseIntentionRequest, gptParams: BaseGptParams) {
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(intentionRequest)
        sendChat(GsonUtils.toJson(gptParams))
    }

    override fun sendRecommend(recommendRequest: BaseRecommendRequest) {
        sendIntention(recommendRequest, BaseGptParams())
    }

    override fun sendRecommend(recommendRequest: BaseRecommendRequest, gptParams: BaseGptParams) {
        sendIntention(recommendRequest, gptParams)
    }

    override fun requestPreRecommend(recRequest: PreRecommendRequest) {
        requestPreRecommend(recRequest, BaseGptParams())
    }

    /**
     * Embeds the pre-recommend request as a JSON string in the extra data of a rec_system
     * intention.
     */
    override fun requestPreRecommend(recRequest: PreRecommendRequest, gptParams: BaseGptParams) {
        val request = BaseRecommendRequest()
        request.setFirstIntention("rec_system")
        request.setExtraData(GsonUtils.toJson(recRequest))
        sendIntention(request, gptParams)
    }

    /**
     * Only marks the id. The agent task still runs, and its answer is discarded when it arrives.
     */
    override fun cancelChat(traceId: String?) {
        if (!traceId.isNullOrEmpty()) {
            synchronized(cancelled) { cancelled.add(traceId) }
        }
    }

    override fun resetChat() {
        KitContext.updateSessionId()
    }

    /**
     * Forgets all pending cancellations, so answers for those ids are delivered again.
     */
    override fun resetConnect() {
        synchronized(cancelled) { cancelled.clear() }
    }
}
