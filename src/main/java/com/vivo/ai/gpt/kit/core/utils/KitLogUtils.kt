package com.vivo.ai.gpt.kit.core.utils

import android.util.Log

/**
 * The kit's log: every line goes to logcat under the "GPTKit-" prefix and the caller's tag.
 */
object KitLogUtils {
    private const val PREFIX = "GPTKit-"

    fun d(tag: String, msg: String) {
        Log.d(PREFIX + tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(PREFIX + tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(PREFIX + tag, msg)
    }

    fun e(tag: String, msg: String, tr: Throwable?) {
        Log.e(PREFIX + tag, msg, tr)
    }
}
