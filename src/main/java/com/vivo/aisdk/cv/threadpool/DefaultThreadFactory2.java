/*
 * Creates named, minimum-priority threads with a logging uncaught-exception handler, for use by
 * DefaultThreadCachePool2.
 */
package com.vivo.aisdk.cv.threadpool;

import com.vivo.aisdk.support.LogUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultThreadFactory2 implements ThreadFactory {

    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    /**
     * Static and shared by all factories, so thread numbers keep rising across pools. Threads of
     * the first default factory are named "SDK Thread pool No.1, thread No.1", then "...No.2", and
     * a second factory continues from the next number.
     */
    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);
    private static final String TAG = "DefaultThreadFactory";
    private final ThreadGroup group;
    private final String namePrefix;
    private final boolean daemon;

    public DefaultThreadFactory2(String namePrefix, boolean daemon) {
        SecurityManager s = System.getSecurityManager();
        // With a SecurityManager present, its thread group is used; otherwise the creating
        // thread's group is used.
        this.group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    public DefaultThreadFactory2() {
        // Each no-argument construction takes the next pool number, starting at 1.
        this("SDK Thread pool No." + POOL_NUMBER.getAndIncrement() + ", thread No.",
                false);
    }

    @Override
    public Thread newThread(Runnable r) {
        String name = namePrefix + THREAD_NUMBER.getAndIncrement();
        // A stack size of 0 leaves the choice to the VM.
        Thread t = new Thread(group, r,
                name,
                0);
        t.setDaemon(daemon);
        // Run pool threads at the lowest priority.
        if (t.getPriority() != Thread.MIN_PRIORITY) {
            t.setPriority(Thread.MIN_PRIORITY);
        }
        LogUtils.d(TAG, "Thread Pool create a new thread, name is [" + name + "]");
        // The handler only logs, so an exception escaping the thread's run ends the thread with a
        // warning and nothing else.
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LogUtils.w(TAG, "Running thread uncaughtException! Thread ["
                        + t.getName() + "], because [" + e.getMessage() + "]");
            }
        });
        return t;
    }
}
