package com.vivo.livetextsdk.task

/**
 * 异步任务回调
 */
interface ITaskCallBack {
    /**
     * 任务结果
     * @param type 请求的类型
     * @param resultCode 结果状态码
     * @param data 结果内容
     */
    fun onTaskResut(bitmapId: String, type: Int, resultCode: Int, data: Any?)
}
