/*
 * Creates threads named with the prefix plus a counter that starts at 1, such as
 * speech-pool-thread-1 and then speech-pool-thread-2. The default constructor makes non-daemon
 * threads.
 */
package com.vivo.aisdk.nmt.speech.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the speech SDK's worker threads with a prefix and a running number.
 */
public class DefaultThreadFactory implements ThreadFactory {

    /**
     * Atomic, so threads created at the same time still get distinct numbers.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final boolean daemon;

    public DefaultThreadFactory() {
        this("speech-pool-thread-", false);
    }

    public DefaultThreadFactory(String namePrefix, boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + threadNumber.getAndIncrement());
        thread.setDaemon(daemon);
        return thread;
    }
}
