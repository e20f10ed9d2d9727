/*
 * Keeps one ITaskClient per GPTEngineType and hands one out to callers. getEngineClient prefers
 * the ENGINE_AGENT entry, then ENGINE_LOCAL. If neither is present, it builds a RemoteWebsocket
 * client from KitConfig.initParams, which is cached under ENGINE_AGENT so it is reused.
 * registerEngineClient, unregisterEngineClient and clearEngineClient edit the same map.
 */
package com.vivo.ai.gpt.kit.core.manager

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClient

/**
 * 引擎管理类
 */
object EngineClientManager {

    private val taskClientCacheMap = HashMap<GPTEngineType, ITaskClient>()

    fun clearEngineClient() {
        taskClientCacheMap.clear()
    }

    /**
     * 获取引擎对应的ITaskClient
     */
    fun getEngineClient(): ITaskClient? {
        val agentType = GPTEngineType.ENGINE_AGENT
        // 获取agent类型的taskclient
        if (taskClientCacheMap.containsKey(agentType)) {
            return taskClientCacheMap[agentType]
        }
        // With an empty map this is skipped. A map holding only other types also falls through and
        // a new client is built.
        if (taskClientCacheMap.isNotEmpty()) {
            val localType = GPTEngineType.ENGINE_LOCAL
            if (taskClientCacheMap.containsKey(localType)) {
                return taskClientCacheMap[localType]
            }
        }
        // 未检索到新建服务连接
        val engineClient = TaskClient.Builder()
            .with(KitContext.getContext())
            .appId(KitConfig.initParams["appId"])
            .appKey(KitConfig.initParams["appKey"])
            .type(TaskClient.Type.RemoteWebsocket)
            .build()
        // Cached under the agent type, so every later call takes the first branch until the entry
        // is removed or cleared.
        taskClientCacheMap[agentType] = engineClient
        return engineClient
    }

    fun registerEngineClient(engineType: GPTEngineType, taskClient: ITaskClient) {
        // Overwrites any client already held for the same type.
        taskClientCacheMap[engineType] = taskClient
    }

    fun unregisterEngineClient(engineType: GPTEngineType) {
        taskClientCacheMap.remove(engineType)
    }

}
