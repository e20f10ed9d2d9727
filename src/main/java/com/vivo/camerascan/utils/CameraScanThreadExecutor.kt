/*
 * Exposes one shared executor backed by a single-thread fixed pool, so tasks submitted through
 * getExecutor run one at a time, in submission order.
 */
package com.vivo.camerascan.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

class CameraScanThreadExecutor {
    private val executor: ThreadPoolExecutor = Executors.newFixedThreadPool(1) as ThreadPoolExecutor

    companion object {
        val instance: CameraScanThreadExecutor by lazy(LazyThreadSafetyMode.NONE) {
            CameraScanThreadExecutor()
        }
    }

    fun getExecutor(): Executor {
        return executor
    }
}
