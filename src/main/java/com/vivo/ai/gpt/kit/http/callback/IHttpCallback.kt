package com.vivo.ai.gpt.kit.http.callback

/**
 *@Description:    通用http请求回调接口
 */
interface IHttpCallback {
    /**
     * 圈搜请求成功回调
     * @param result 成功返回结果
     */
    fun onResult(result:String)

    /**
     * 圈搜请求异常回调
     * @param code 异常码
     * @param errorMsg 异常信息
     * @param data 当前请求的参数
     */
    fun onFail(code:Int ,errorMsg:String , data:String)
}
