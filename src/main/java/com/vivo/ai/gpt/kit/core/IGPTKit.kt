/*
 * Declares the app-facing entry point of the kit. It has accessors for each capability handle (SSE
 * stream, vector store, HTTP, memory, WebSocket, file upload, shortcut, local model, intent), plus
 * lifecycle calls and agent switch and version queries. All accessors except getWs(key) and
 * localLMSwitch return nullable types, so callers must handle a null handle. init is documented as
 * one-shot, while initMulti may be called again and its latest call takes effect. After either
 * release overload, init must be called again. unobserveAgentSwitch takes only a Context, not the
 * observer it removes.
 */
package com.vivo.ai.gpt.kit.core

import android.content.Context
import app.constants.ConstantsBase
import com.vivo.ai.gpt.kit.core.account.IAccountResultCallback
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.init.InitMultiListener
import com.vivo.ai.gpt.kit.core.locallm.LocalLMSwitchManager
import com.vivo.ai.gpt.kit.http.IHttp
import com.vivo.ai.gpt.kit.intent.IIntention
import com.vivo.ai.gpt.kit.locallm.ILocalLM
import com.vivo.ai.gpt.kit.memory.IMemory
import com.vivo.ai.gpt.kit.shortcut.IShortCut
import com.vivo.ai.gpt.kit.sse.IOkHttpSseStream
import com.vivo.ai.gpt.kit.upload.IFileUpload
import com.vivo.ai.gpt.kit.vector.IVector
import com.vivo.ai.gpt.kit.websocket.cloud.IAgentSwitchObserver
import com.vivo.ai.gpt.kit.websocket.cloud.IWebSocket

/**
 * Kit能力上层聚合，提供如下能力：
 * 1.网络
 * 2.向量数据库
 * 3.语音
 * 4.云侧大模型通信（WebSocket）
 * 5.本地大模型通信
 * 6.意图，Dialog状态管理及安卓broadcast分发
 */
interface IGPTKit {
    /**
     * 获取大模型sse
     */
    fun getSSe(): IOkHttpSseStream?

    /**
     * 获取向量数据库
     */
    fun getVector(): IVector?

    /**
     * api注册给APP的http
     */
    fun getHttp(): IHttp?

    /**
     * 获取用户记忆
     */
    fun getMemory(): IMemory?

    /**
     * 大模型语音云google https长连接
     */
    fun getGptAgent(): ConstantsBase?

    /**
     * 获取大模型 WebSocket 长连接
     */
    fun getWs(): IWebSocket?

    /**
     * 通过传入的key来获取指定的大模型 WebSocket 长连接
     */
    fun getWs(key: String): IWebSocket

    /**
     * 操作api上报到端侧的文件
     */
    fun getFileUpload(): IFileUpload?

    /**
     * 端侧agent捷径能力
     */
    fun getShortCut(): IShortCut?

    /**
     * 本地大模型通信
     */
    fun getLocalLM(): ILocalLM?

    /**
     * 本地意图识别
     */
    fun getIntent(): IIntention?

    /**
     * Kit库初始化，不支持多次调用
     */
    fun init(
        ctx: Context, engineType: GPTEngineType,
        params: HashMap<String, String>,
        listener: InitListener?
    )

    /**
     * 全引擎初始化，支持多次调用最新的生效
     */
    fun initMulti(
        context: Context,
        engineTypes: List<GPTEngineType>,
        params: HashMap<String, String>,
        listener: InitMultiListener?
    )

    /**
     * Kit库销毁，需要重新调用[init]
     */
    fun release()

    /**
     * Kit子库逐个销毁，需要重新调用[init]
     */
    fun release(engineType: GPTEngineType)

    /**
     * 注册大模型SysUi广播通知
     */
    fun registerAgentMsgReceiver(receiver: IAgentMsgReceiver)

    /**
     * 查询黑名单认证信息
     */
    fun queryAuthStatus(params: HashMap<String, String>, callback: IAccountResultCallback)

    /**
     * 大模型权益开关监听
     */
    fun observeAgentSwitch(context: Context, observer: IAgentSwitchObserver)

    /**
     * 大模型权益开关注销监听
     */
    fun unobserveAgentSwitch(context: Context)

    /**
     * 关闭大模型开关，压制vcode上报
     */
    fun controlVCodeReport(context: Context, enable: Boolean)

    /**
     * Synchronous Boolean check of the agent switch that takes a Context like the other switch
     * calls; observeAgentSwitch is the way to hear of later changes.
     */
    fun isAgentSwitchEnable(context: Context): Boolean

    /**
     * 获取大模型版本
     */
    fun getAgentVersion(context: Context): Int

    /**
     * KitConst.AgentFunction holds Int ids named for agent functions, SHORT_CUT (4) and
     * LOCAL_LM_V1 (5), which fit this Int funcId.
     */
    fun isAgentFuncSupport(context: Context, funcId: Int): Boolean

    /**
     * 端侧本地大模型开关
     */
    fun localLMSwitch(): LocalLMSwitchManager

    /**
     * 端侧大模型权益开关
     */
    fun isSupportAgent(context: Context): Boolean
}
