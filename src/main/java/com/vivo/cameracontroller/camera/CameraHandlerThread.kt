/*
 * Supplies one process-wide background thread, started on first use of the lazy singleton, with a
 * Handler for posting camera work off the main thread; clearMessages drops every pending item.
 */
package com.vivo.cameracontroller.camera

import android.os.Handler
import android.os.HandlerThread

/**
 * 提供相机操作所使用的后台线程及其Handler
 */
class CameraHandlerThread {

    private val tag = "CameraHandlerThread"

    companion object {
        fun getInstance(): CameraHandlerThread {
            return instance
        }

        @get:JvmName("lazyInstance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CameraHandlerThread()
        }
    }

    /**
     * The thread is started inside apply so that its looper exists when the Handler below is
     * built.
     */
    private val handlerThread = HandlerThread("VTouch-CameraHandlerThread").apply {
        start()
    }

    val handler: Handler = Handler(handlerThread.looper)
    fun clearMessages() {
        handler.removeCallbacksAndMessages(null)
    }
}
