/*
 * Contract for sending chat, intention and recommendation messages and receiving their answers
 * through one registered IChatListener. sendChat(String) takes finished JSON, and the other send
 * methods build that JSON. The lifecycle (init, isInit, resetConfig, unInit) is inherited from
 * IKitInit.
 */
package com.vivo.ai.gpt.kit.websocket.cloud

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.pre.PreRecommendRequest

/**
 * Chat with the language model (to the cloud, or through the agent): messages go out as JSON,
 * answers come to the registered IChatListener.
 */
interface IWebSocket : IKitInit {
    /**
     * Only one listener is held; in the agent implementation a new registration replaces the
     * previous one.
     */
    fun registerListener(listener: IChatListener)

    fun unregisterListener()

    fun getRegisteredListener(): IChatListener?

    fun sendChat(requestJson: String)

    fun sendChat(messageExtents: BaseMessageExtents)

    fun sendChat(gptParams: BaseRequestParams)

    fun sendEvent(event: EventConstant.ClientToServer, jsonStr: String)

    fun sendIntention(intentionRequest: BaseIntentionRequest)

    fun sendIntention(intentionRequest: BaseIntentionRequest, gptParams: BaseGptParams)

    fun sendRecommend(recommendRequest: BaseRecommendRequest)

    fun sendRecommend(recommendRequest: BaseRecommendRequest, gptParams: BaseGptParams)

    fun requestPreRecommend(recRequest: PreRecommendRequest)

    fun requestPreRecommend(recRequest: PreRecommendRequest, gptParams: BaseGptParams)

    /**
     * Takes the message's trace id; the agent implementation ignores null or empty ids.
     */
    fun cancelChat(traceId: String?)

    fun resetChat()

    fun resetConnect()
}
