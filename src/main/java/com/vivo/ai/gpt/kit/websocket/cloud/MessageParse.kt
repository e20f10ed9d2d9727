package com.vivo.ai.gpt.kit.websocket.cloud

import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice
import org.json.JSONException
import org.json.JSONObject

object MessageParse {
    /** The message's trace id; "" when the JSON is malformed or has none. */
    fun parseTraceId(json: String): String {
        return try {
            JSONObject(json).optString(ChatFlowSplice.DATA_KEY_TRACE_ID)
        } catch (e: JSONException) {
            ""
        }
    }
}
