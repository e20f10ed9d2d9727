// Stands in for the analytics (vcode) SDK's com.vivo.vcodeimpl.core.VCodeThreadPool (vendor SDK,
// not in the tree): one background worker thread for the SDK's tasks.
package com.vivo.vcodeimpl.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class VCodeThreadPool {
    private static final VCodeThreadPool INSTANCE = new VCodeThreadPool();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "vcode-worker");
        t.setDaemon(true);
        return t;
    });

    private VCodeThreadPool() {
    }

    public static VCodeThreadPool getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
