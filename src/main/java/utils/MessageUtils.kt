package utils

import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the GPT kit's socket messages.
 */
object MessageUtils {
    /** True for the last message of an answer (its task-end flag set) or an error message. */
    fun isLastMessage(message: String): Boolean {
        return try {
            val json = JSONObject(message)
            json.optBoolean(ChatFlowSplice.MULTI_TASK_END, false) || json.optString("subs_type") == "error"
        } catch (e: JSONException) {
            true
        }
    }
}
