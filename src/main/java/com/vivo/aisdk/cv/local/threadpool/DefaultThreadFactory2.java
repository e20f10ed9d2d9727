/*
 * Creates the pool's worker threads with a numbered name, a fixed daemon flag, normal priority,
 * and a handler that only logs uncaught exceptions.
 */
package com.vivo.aisdk.cv.local.threadpool;

import com.vivo.aisdk.cv.local.util.LogUtils2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultThreadFactory2 implements ThreadFactory {
    private static final String tag = "DefaultThreadFactory";

    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    /**
     * Static, so thread numbers keep counting across every factory instance instead of restarting
     * for each pool.
     */
    private static final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    private final boolean daemon;

    public DefaultThreadFactory2() {
        // Each no-argument factory takes the next pool number. The first one's prefix is "SDK
        // Thread pool No.1, thread No.", so its first thread ends in No.1 if no other factory has
        // created threads yet.
        this("SDK Thread pool No." + poolNumber.getAndIncrement() + ", thread No.", false);
    }

    public DefaultThreadFactory2(String namePrefix, boolean daemon) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        String threadName = this.namePrefix + threadNumber.getAndIncrement();
        // A stack size of 0 leaves the thread's stack size to the platform default.
        Thread t = new Thread(group, r,
                threadName,
                0);
        t.setDaemon(daemon);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        LogUtils2.logDebug(tag, "Thread Pool create a new thread, name is [" + threadName + "]");
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LogUtils2.logWarn(tag, "Running thread uncaughtException! Thread [" + t.getName() + "], because [" + e.getMessage() + "]");
            }
        });
        return t;
    }
}
