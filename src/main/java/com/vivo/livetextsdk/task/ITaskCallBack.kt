package com.vivo.livetextsdk.task

/**
 * 异步任务回调
 */
interface ITaskCallBack {
    /**
     * 任务结果
     * @param resultCode 结果状态码
     * @param data 结果内容
     */
    fun onTaskResut(taskName: String, resultCode: Int, requestId: Int, data: Any?)
}
