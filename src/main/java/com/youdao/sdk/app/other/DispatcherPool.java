/*
 * Singleton factory that builds a new cached-style thread pool on every createExecutor call, so
 * executors are never shared between callers.
 */
package com.youdao.sdk.app.other;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 每次调用createExecutor()创建一个新的线程池
 * 单例
 */
public final class DispatcherPool {
    public static DispatcherPool getInstance() {
        return Holder.instance;
    }

    synchronized public ExecutorService createExecutor() {
        // With zero core threads and a SynchronousQueue, each task is handed straight to a thread,
        // and a new thread starts when none is idle. Idle threads end after 60 seconds.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                ThreadFactories.threadFactory("OkHttp Dispatcher", false));
    }

    private DispatcherPool() {
    }

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call.
     */
    static class Holder {
        private static final DispatcherPool instance = new DispatcherPool();
    }
}
