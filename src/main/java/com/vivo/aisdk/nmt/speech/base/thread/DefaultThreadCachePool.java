/*
 * One lazily created executor, shared by callers through getInstance. afterExecute checks each
 * finished task and logs any exception it ended with.
 */
package com.vivo.aisdk.nmt.speech.base.thread;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The speech SDK's shared cached thread pool: no core threads, up to 64 threads kept 30 s.
 * A task's failure is logged, never rethrown.
 */
public class DefaultThreadCachePool extends ThreadPoolExecutor {

    private static final String TAG = "DefaultThreadCachePool";

    private static volatile DefaultThreadCachePool instance;

    private DefaultThreadCachePool() {
        // A SynchronousQueue holds nothing, so each task goes to an idle or new thread. Once 64
        // threads are busy, execute throws RejectedExecutionException under the default abort
        // policy.
        super(0, 64, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DefaultThreadFactory());
    }

    public static DefaultThreadCachePool getInstance() {
        if (instance == null) {
            synchronized (DefaultThreadCachePool.class) {
                if (instance == null) {
                    instance = new DefaultThreadCachePool();
                }
            }
        }
        return instance;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Tasks given to submit arrive wrapped in a Future that swallows their exception, so t is
        // null; calling get() on the finished Future recovers it.
        if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone()) {
            try {
                ((Future<?>) r).get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag instead of losing it.
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            LogUtil.w(TAG, "Running Thread happen exception ! Thread [" + Thread.currentThread().getName()
                    + "] msg--[" + t.getMessage() + "]");
        }
    }
}
