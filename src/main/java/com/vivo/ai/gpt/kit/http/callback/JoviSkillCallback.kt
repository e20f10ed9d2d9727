package com.vivo.ai.gpt.kit.http.callback

/**
 *@Description:    通用http请求回调接口
 */
interface JoviSkillCallback {
    /**
     * 请求成功回调
     * @param result 成功返回结果
     */
    fun onResult(result:String)

    /**
     * 请求异常回调
     * @param code 异常码
     * @param errorMsg 异常信息
     */
    fun onFail(code:Int ,errorMsg:String)
}
