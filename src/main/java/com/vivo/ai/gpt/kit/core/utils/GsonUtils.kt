package com.vivo.ai.gpt.kit.core.utils

import com.google.gson.Gson

/**
 * JSON of the kit's beans and maps (one shared Gson).
 */
object GsonUtils {
    private val gson = Gson()

    fun toJson(src: Any?): String {
        return gson.toJson(src)
    }
}
