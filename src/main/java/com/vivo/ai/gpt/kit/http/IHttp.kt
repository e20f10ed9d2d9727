/*
 * Declares the three POST operations the kit offers, each reporting its outcome through a callback
 * rather than a return value; extending IKitInit adds the init and isInit pair.
 */
package com.vivo.ai.gpt.kit.http

import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.http.api.HttpApi
import com.vivo.ai.gpt.kit.http.bean.CircleSearchRequest
import com.vivo.ai.gpt.kit.http.bean.PhotoSegmentRequest
import com.vivo.ai.gpt.kit.http.callback.IHttpCallback
import com.vivo.ai.gpt.kit.http.callback.JoviSkillCallback

interface IHttp : IKitInit {

    /**
     * In HttpImpl, success passes the response JSON as text to onResult, and failure passes a
     * code, the requestId and a message to onFail.
     */
    fun photoSegmentEliminate(
        phoneSegmentRequest: PhotoSegmentRequest,
        callback: IHttpCallback
    )

    fun preCircleSearch(searchRequest: CircleSearchRequest, callback: IHttpCallback)

    /**
     * app建议查询
     *
     * @param env 环境
     * @param clientId 客户端ID
     * @param appSecret 加密秘钥
     * @param requestJson 请求数据体的json
     * @param callback JoviSkillCallback 返回结果
     */
    fun appSuggestions(
        env: HttpApi.Environment,
        clientId: String,
        appSecret: String,
        requestJson: String,
        callback: JoviSkillCallback
    )

}
