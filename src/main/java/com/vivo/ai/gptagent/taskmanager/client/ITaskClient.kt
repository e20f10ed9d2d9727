package com.vivo.ai.gptagent.taskmanager.client

import android.content.Context
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver

/**
 * TaskSDK的Client接口
 */
interface ITaskClient {
    /**
     * 构建者模式
     * @param context Android上下文
     * @param taskType 任务类型
     */
    fun build(context: Context?, taskType: Int, managerType: Int): ITaskClient?

    fun build(context: Context): ITaskClient?

    fun destroy()

    /**
     * 可将初始化bind Service流程提前进行
     */
    fun initBindService(bindCallback: IBindCallback)

    /**
     * 异步发送消息不等结果
     * @param request 发送的任务
     */
    fun send(request: TaskRequest)

    /**
     * 异步发送消息不等结果
     * @param request 发送的任务
     * @param callback 接收回调
     */
    fun send(request: TaskRequest?, callback: ITaskClientCallback?)

    /**
     * 同步发送消息等结果
     * @param request 发送的任务
     */
    fun sendSync(request: TaskRequest?): TaskResponse?

    /**
     * 同步发送消息等结果
     * @param request 发送的任务
     */
    fun sendSync(request: TaskRequest?, callback: ITaskClientCallback?): TaskResponse?

    /**
     * 注册对于某一类型任务的观察者
     * @param request 发送的任务
     * @param clientObserver 返回的观察者
     */
    fun registerClientObserver(request: TaskRequest?, clientObserver: ITaskClientObserver?)

    /**
     * 注销对于某一类型任务的已注册的观察者
     * @param request 已发送的任务
     */
    fun unregisterClientObserver(request: TaskRequest)

    /**
     * 设置无障碍本地审核标识
     * @param type 本地审核标识
     */
    fun setLocalModerationType(type: String) {}
}
