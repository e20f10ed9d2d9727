package com.vivo.ai.gpt.kit.websocket.cloud

import android.os.Handler
import android.os.Looper
import utils.MessageUtils

/**
 * Holds back a disconnect that comes while an answer is still streaming: the error is reported
 * only if no further message arrives within [WAIT_MS].
 */
class WebSocketInterceptorOpt {
    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var taskRunning = false
    private var pending: Runnable? = null

    companion object {
        const val WAIT_MS = 3000L
    }

    fun checkTaskRunning(): Boolean = taskRunning

    @Synchronized
    fun startCountDown(onTimeout: () -> Unit) {
        pending?.let { handler.removeCallbacks(it) }
        val r = Runnable {
            synchronized(this) { pending = null }
            taskRunning = false
            onTimeout()
        }
        pending = r
        handler.postDelayed(r, WAIT_MS)
    }

    @Synchronized
    fun onMessageReceived(message: String) {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
        taskRunning = !MessageUtils.isLastMessage(message)
    }

    @Synchronized
    fun clear() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
        taskRunning = false
    }
}
