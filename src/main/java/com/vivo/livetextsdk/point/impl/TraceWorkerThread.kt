/*
 * Provides a single background HandlerThread for tracking work, along with helpers that post tasks
 * either to it or to the main thread. The thread and its Handler are created once, in the
 * companion's initializer, on first access. Every instance shares that same worker, so the
 * instance property and a directly constructed object post to one queue.
 */
package com.vivo.livetextsdk.point.impl

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class TraceWorkerThread {

    object InstanceHolder {
        val instance = TraceWorkerThread()
    }

    companion object {
        private const val TAG = "TraceWorkerThread"
        val instance: TraceWorkerThread
            get() = InstanceHolder.instance

        private val sWorkerThread = HandlerThread("$TAG")
        private var sWorker: Handler

        init {
            // The thread has to be started before its looper can back a Handler.
            sWorkerThread.start()
            sWorker = Handler(sWorkerThread.looper)
        }
    }

    val handler: Handler
        get() = sWorker

    val looper: Looper
        get() = sWorkerThread.looper

    /**
     * Makes a new main-looper Handler on each call; the task runs later, even when the caller is
     * already on the main thread.
     */
    fun runOnMainThread(runnable: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        handler.post { runnable.invoke() }
    }

    fun runThread(run: () -> Unit) {
        sWorker.post { run.invoke() }
    }

    fun runThreadDelay(run: Runnable, delay: Long) {
        sWorker.postDelayed(run, delay)
    }

    fun runThread(run: Runnable) {
        sWorker.post(run)
    }
}
