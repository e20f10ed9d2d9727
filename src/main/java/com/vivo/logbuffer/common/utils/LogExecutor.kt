/*
 * Runs submitted runnables one at a time, in arrival order, on the main dispatcher. execute sets
 * up an unbounded channel and a single consumer coroutine on first use, then queues the runnable.
 */
package com.vivo.logbuffer.common.utils

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

object LogExecutor : Executor {

    private val scope = CoroutineScope(Dispatchers.Main)

    private var job: Job? = null

    private var channel: Channel<Runnable>? = null

    private fun createChannel() {
        if (channel == null) {
            channel = Channel(Channel.UNLIMITED)
        }
    }

    private fun startCoroutine() {
        if (job == null) {
            job = scope.launch {
                channel?.let {
                    // Suspends while the channel is empty; only closing the channel ends this
                    // loop.
                    for (runnable in it) {
                        runnable.run()
                    }
                }
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create just one channel and one coroutine, with the
     * channel made first.
     */
    @Synchronized
    private fun initialize() {
        createChannel()
        startCoroutine()
    }

    /**
     * Null runnables are ignored.
     */
    override fun execute(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        initialize()
        // Try sending once more if the first attempt did not succeed
        if (!(channel?.trySend(runnable)?.isSuccess == true)) channel?.trySend(runnable)
    }
}
