package com.vivo.ai.gptagent.taskmanager.protocol.business.chat

import com.google.gson.Gson

/**
 * JSON of the chat protocol's beans.
 */
object GsonUtils {
    private val gson = Gson()

    fun toJson(src: Any?): String = gson.toJson(src)
}
