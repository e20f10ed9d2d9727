package com.vivo.livetextsdk.manager

/**
 * data is Any?, so receivers must cast it according to type and handle null.
 */
interface ProcessCallback {
    /**
     * 回调接口
     * @param bitmapId 处理的图片的key
     * @param type 请求的类型
     * @param resultCode  请求结果 -1失败，0 成功，其他错误码
     * @param data  返回结果
     */
    fun processCallback(bitmapId: String, type: Int, resultCode: Int, data: Any?)
}
