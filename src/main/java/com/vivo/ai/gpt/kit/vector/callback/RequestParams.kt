/*
 * Holds the fields of a query request: text, intent list, slot-extraction flag, algorithm type
 * (default "cloud"), request id and package name. The setters only store the value. toJson
 * serializes whatever object it is given through GsonUtils, not necessarily this instance.
 */
package com.vivo.ai.gpt.kit.vector.callback

import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GsonUtils

open class RequestParams {
    //查询内容
    var query: String = ""

    //意图
    var intent: List<String> = emptyList()
        set(value) {
            field = value
        }

    //槽位提取
    var slotExtract: Boolean = true
        set(value) {
            field = value
        }

    //算法类型
    var algType: String = "cloud"
        set(value) {
            field = value
        }

    //请求id
    var request_id: String = ""
        set(value) {
            field = value
        }

    //包名
    var packageName: String = ""
        set(value) {
            field = value
        }

    fun toJson(params: Any): String = GsonUtils.toJson(params)

}
