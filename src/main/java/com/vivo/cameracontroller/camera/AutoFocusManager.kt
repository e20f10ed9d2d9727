package com.vivo.cameracontroller.camera

import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.os.Looper

/**
 * Keeps an android.hardware.Camera focusing: after start() it asks for an auto focus and asks
 * again AUTO_FOCUS_INTERVAL_MS after each one ends, until stop(). It is active (isActive) when
 * initialize() found the camera's focus mode to be auto or macro, the modes that focus on request.
 */
class AutoFocusManager(private val context: Context, private val camera: Camera) {
    var isActive = false
        private set
    private var focusing = false
    private var running = false
    private val handler = Handler(Looper.getMainLooper())
    private val nextFocus = Runnable { focus() }

    fun initialize() {
        isActive = try {
            val mode = camera.parameters.focusMode
            mode == Camera.Parameters.FOCUS_MODE_AUTO || mode == Camera.Parameters.FOCUS_MODE_MACRO
        } catch (e: RuntimeException) {
            false
        }
    }

    @Synchronized
    fun start() {
        running = true
        focus()
    }

    @Synchronized
    fun stop() {
        running = false
        handler.removeCallbacks(nextFocus)
        if (focusing) {
            try {
                camera.cancelAutoFocus()
            } catch (e: RuntimeException) {
                // The camera may be released already.
            }
            focusing = false
        }
    }

    @Synchronized
    private fun focus() {
        if (!running || !isActive || focusing) {
            return
        }
        try {
            focusing = true
            camera.autoFocus { _, _ ->
                synchronized(this) {
                    focusing = false
                    if (running) {
                        handler.postDelayed(nextFocus, AUTO_FOCUS_INTERVAL_MS)
                    }
                }
            }
        } catch (e: RuntimeException) {
            focusing = false
            if (running) {
                handler.postDelayed(nextFocus, AUTO_FOCUS_INTERVAL_MS)
            }
        }
    }

    companion object {
        const val AUTO_FOCUS_INTERVAL_MS = 2000L
    }
}
