/*
 * A ThreadPoolExecutor that runs tasks exactly as its base class does, passing every constructor
 * argument through unchanged, and adds a log line just before and just after each task.
 */
package com.vivo.livetextsdk.threadpool

import com.vivo.livetextsdk.utils.Log
import java.util.concurrent.BlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class VThreadPoolExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTime: Long,
    unit: TimeUnit,
    workQueue: BlockingQueue<Runnable>,
    threadFactory: ThreadFactory,
    handler: RejectedExecutionHandler
) : ThreadPoolExecutor(
    corePoolSize, maximumPoolSize, keepAliveTime,
    unit, workQueue, threadFactory, handler
) {
    /**
     * This runs on the worker thread once the task ends. t is non-null only when the task threw;
     * for tasks given to submit it stays null, because the Future holds the exception.
     */
    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        Log.i(TAG, "afterExecute.runnable = $r, throwable = $t")
    }

    /**
     * This runs on the worker thread that is about to run r, before the task starts.
     */
    override fun beforeExecute(t: Thread?, r: Runnable?) {
        super.beforeExecute(t, r)
        Log.i(TAG, "beforeExecute.thread = $t, runnable = $r")
    }

    companion object {
        private const val TAG = "VThreadPoolExecutor"
    }
}
