/*
 * Builds the pool's threads. Each thread is named from a prefix plus a counter, gets the
 * configured daemon flag and normal priority, and carries a handler that logs uncaught exceptions.
 * The no-argument constructor gives each new factory a numbered prefix.
 */
package com.vivo.aisdk.nmt.local.utils.thread;

import com.vivo.aisdk.nmt.local.utils.NmtLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>新建线程时的工厂方法</p>
 */
public class DefaultThreadFactory2 implements ThreadFactory {
    private static final String TAG = "DefaultThreadFactory";

    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    /**
     * Static, so every factory instance shares the thread numbers; they keep counting up across
     * factories instead of restarting at 1.
     */
    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);

    private final ThreadGroup group;

    private final String namePrefix;

    private final boolean daemon;


    public DefaultThreadFactory2(String namePrefix, boolean daemon) {

        SecurityManager s = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, otherwise the group of
        // the thread that constructs the factory.
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix;

        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Example: for the first factory built by the no-argument constructor and the first thread
        // any factory makes, this gives "SDK Thread pool No.1, thread No.1".
        String fullName = namePrefix + THREAD_NUMBER.getAndIncrement();
        // A stack size of 0 leaves the stack size to the platform default.
        Thread t = new Thread(group, r, fullName, 0);
        t.setDaemon(daemon);
        // A new thread inherits its creator's priority, so it is reset to normal here.
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        NmtLog.debug(TAG, "Thread Pool create a new thread, name is [" + fullName + "]");
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                NmtLog.warn(TAG, "Running thread uncaughtException! Thread [" + t.getName() + "], because [" + e.getMessage() + "]");
            }
        });

        return t;
    }

    public DefaultThreadFactory2() {
        this("SDK Thread pool No." + POOL_NUMBER.getAndIncrement() + ", thread No.", false);
    }
}
