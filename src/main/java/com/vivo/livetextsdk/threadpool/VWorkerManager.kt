/*
 * Gives the SDK shared places to run work: a pool of up to 128 background threads, a
 * single-threaded executor that runs tasks in submission order, the main thread's Handler, and a
 * dedicated HandlerThread. All of them are created the first time the object is used, and init
 * starts the HandlerThread so postHandlerThread works at once. The lambda overloads wrap the block
 * in a new Runnable, so those posts can't later be matched by reference.
 */
package com.vivo.livetextsdk.threadpool

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object VWorkerManager {
    private const val TAG = "VWorkerManager"
    private const val CORE_POOL_SIZE = 4
    private const val MAX_POOL_SIZE = 128
    private const val KEEP_ALIVE_TIME: Long = 10

    // 创建后台线程池
    private const val NAME = "LIVETEXT_BG"

    /**
     * A SynchronousQueue holds no tasks, so each execute needs a free or new thread. Up to 128
     * tasks run at once, and any further task is rejected by AbortPolicy with
     * RejectedExecutionException. Threads beyond the four core threads exit after 10 idle seconds.
     */
    private var mExecutor: VThreadPoolExecutor = VThreadPoolExecutor(
        CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
        TimeUnit.SECONDS, SynchronousQueue<Runnable>(),
        PriorityThreadFactory(NAME, -2), AbortPolicy()
    )

    private var mMainHandler: Handler = Handler(Looper.getMainLooper())

    fun execute(runnable: Runnable) {
        mExecutor.execute(runnable)
    }

    fun execute(runnable: () -> Unit) {
        mExecutor.execute { runnable.invoke() }
    }

    fun submit(runnable: () -> Unit) : Future<*> {
        return mExecutor.submit(Runnable { runnable.invoke() })
    }

    fun submit(runnable: Runnable) : Future<*> {
        return mExecutor.submit(runnable)
    }

    fun executeOnMainDelay(runnable: Runnable, delay: Long) {
        mMainHandler.postDelayed(runnable, delay)
    }

    fun executeOnMain(runnable: () -> Unit) {
        mMainHandler.post { runnable.invoke() }
    }

    fun executeOnMain(runnable: Runnable) {
        mMainHandler.post(runnable)
    }

    fun executeOnMainDelay(delay: Long, runnable: () -> Unit) {
        mMainHandler.postDelayed({ runnable.invoke() }, delay)
    }

    /**
     * The task waits on the main thread and is then handed to the pool. If the pool rejects it,
     * the exception is thrown on the main thread, not to the caller.
     */
    @JvmStatic
    fun executeDelay(delay: Long, runnable: Runnable) {
        mMainHandler.postDelayed({ mExecutor.execute(runnable) }, delay)
    }

    /**
     * This removes only pending posts of this exact Runnable instance, as passed to
     * executeOnMain(Runnable) or executeOnMainDelay(Runnable, Long). executeDelay and the lambda
     * overloads post wrappers that it can't match.
     */
    fun cancelOnMain(runnable: Runnable) {
        mMainHandler.removeCallbacks(runnable)
    }

    private var mHandlerThread = HandlerThread(TAG)

    private var mHandler: Handler

    /**
     * The thread is started on the first call. HandlerThread.getLooper blocks until the thread has
     * prepared its Looper.
     */
    fun getHandlerThreadLooper(): Looper {
        if (!mHandlerThread.isAlive) {
            mHandlerThread.start()
        }

        return mHandlerThread.looper
    }

    fun postHandlerThread(runnable: Runnable) {
        mHandler.post(runnable)
    }

    /**
     * Takes r out of the single executor's queue if it hasn't started yet. A task that is already
     * running isn't stopped.
     */
    fun removeThread(runnable: Runnable) {
        mSingleExecutor.remove(runnable)
    }

    /**
     * One thread with an unbounded queue, so tasks run one at a time in order and aren't rejected
     * while the executor is running.
     */
    private var mSingleExecutor: VThreadPoolExecutor = VThreadPoolExecutor(
        1, 1, KEEP_ALIVE_TIME,
        TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(),
        PriorityThreadFactory(NAME, -2), AbortPolicy()
    )

    fun singleExecute(runnable: Runnable) {
        mSingleExecutor.execute(runnable)
    }

    /**
     * The dispatcher wraps the same executor, so coroutines on it share the one thread and its
     * queue with singleExecute.
     */
    fun getSingleDispatcher(): CoroutineDispatcher {
        return mSingleExecutor.asCoroutineDispatcher()
    }

    class AbortPolicy : RejectedExecutionHandler {
        /**
         * Creates an `AbortPolicy`.
         */
        constructor()

        /**
         * Always throws RejectedExecutionException.
         *
         * @param r the runnable task requested to be executed
         * @param e the executor attempting to execute this task
         * @throws RejectedExecutionException always
         */
        override fun rejectedExecution(r: Runnable, e: ThreadPoolExecutor) {
            throw RejectedExecutionException("Task $r rejected from $e")
        }
    }

    /**
     * Object initializers run in textual order, so mHandlerThread already exists when this runs.
     */
    init {
        mHandler = Handler(getHandlerThreadLooper())
    }
}
