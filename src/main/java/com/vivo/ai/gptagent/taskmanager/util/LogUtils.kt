/*
 * Thin wrappers over android.util.Log. Each level puts PREFIX before the caller's tag, so
 * "TaskClient" logs as "TaskSDK-TaskClient"; the three-argument e also logs the throwable.
 */
package com.vivo.ai.gptagent.taskmanager.util

import android.util.Log

/**
 * The task SDK's log (logcat, "TaskSDK-" prefix).
 */
object LogUtils {
    private const val PREFIX = "TaskSDK-"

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
