package com.vivo.livetextsdk.threadpool

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the pool's threads "name-N" and runs each at the given Linux thread priority
 * (android.os.Process.setThreadPriority, e.g. -2 = a little above normal).
 */
class PriorityThreadFactory(private val name: String, private val priority: Int) : ThreadFactory {
    private val number = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        return object : Thread({
            try {
                Process.setThreadPriority(priority)
            } catch (e: Throwable) {
                // A priority the system refuses leaves the thread at normal priority.
            }
            r.run()
        }, name + "-" + number.getAndIncrement()) {}
    }
}
