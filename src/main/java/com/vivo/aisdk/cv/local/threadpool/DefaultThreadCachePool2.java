/*
 * Provides one shared pool with no core threads, up to 64 workers, and a SynchronousQueue that
 * hands each task straight to a thread. getInstance creates the pool lazily with double-checked
 * locking on a volatile field. afterExecute logs any failure a task ended with, including failures
 * captured inside submitted Futures.
 */
package com.vivo.aisdk.cv.local.threadpool;

import com.vivo.aisdk.cv.local.util.LogUtils2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultThreadCachePool2 extends ThreadPoolExecutor {
    private static final String tag = "DefaultThreadCachePool";
    private static final int keepAliveSeconds = 30;
    private static final int maxPoolSize = 64;
    private static volatile DefaultThreadCachePool2 instance = null;

    private DefaultThreadCachePool2() {
        // With core size 0 and a SynchronousQueue, each task either reuses an idle thread or
        // starts a new one. A 65th concurrent task is rejected by the default abort policy. Idle
        // threads end after 30 seconds.
        super(0, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new DefaultThreadFactory2() {
        });
    }

    public static DefaultThreadCachePool2 getInstance() {
        if (instance == null) {
            synchronized (DefaultThreadCachePool2.class) {
                if (instance == null) {
                    instance = new DefaultThreadCachePool2();
                }
            }
        }

        return instance;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Tasks from submit run inside a FutureTask that catches their exception, so t arrives
        // null. Calling get on the finished future does not block, and it rethrows the failure as
        // an ExecutionException, whose cause is unwrapped here.
        if (t == null && r instanceof Future<?>) {
            try {
                ((Future<?>) r).get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt(); // ignore/reset
            }
        }
        if (t != null) {
            LogUtils2.logWarn(tag, "Running Thread happen exception ! Thread [" + Thread.currentThread().getName() + "] msg--[" + t.getMessage() + "]");
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

    }


    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }
}
