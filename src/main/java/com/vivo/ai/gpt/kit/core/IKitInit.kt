package com.vivo.ai.gpt.kit.core

import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * gpt kit 子库基础能力契约，用于kit内部子库横向扩展，暂不开放APP调用
 */
interface IKitInit {

    /**
     * kit子库的初始化，Kit中允许多次调用
     */
    fun init(
        kitParams: HashMap<String, String>,
        client: ITaskClient,
        listener: InitListener?
    )

    /**
     * kit子库是否已经初始化
     */
    fun isInit(): Boolean

    /**
     * dfx功能，重置子库配置，存在对应功能可以重写
     */
    fun resetConfig(map: HashMap<String, String>) {}

    /**
     * 反初始化，kit子库内部反初始化调用，支持业务解绑时的反初始化
     */
    fun unInit() {}
}
