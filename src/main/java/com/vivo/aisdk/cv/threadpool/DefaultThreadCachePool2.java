/*
 * A process-wide thread pool, built lazily on the first getInstance call. It uses
 * DefaultThreadFactory2 threads and an unbounded deque for waiting tasks. Its afterExecute hook
 * logs a warning for any task that ended with an exception, including one captured inside a
 * Future.
 */
package com.vivo.aisdk.cv.threadpool;

import com.vivo.aisdk.support.LogUtils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultThreadCachePool2 extends ThreadPoolExecutor {

    private static final int KEEP_ALIVE_SECONDS = 3; // seconds
    /**
     * Four or more processors give 2; fewer give 1.
     */
    private static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors() >= 4 ? 2 : 1;
    private static final String TAG = "DefaultThreadCachePool";
    private static volatile DefaultThreadCachePool2 INSTANCE;

    private DefaultThreadCachePool2() {
        // With a core size of 0, no thread is kept: each one ends after three idle seconds, and
        // new ones are made as tasks arrive.
        super(0, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new DefaultThreadFactory2());
    }

    /**
     * Double-checked locking; because INSTANCE is volatile, threads that skip the lock still see
     * the fully built pool.
     */
    public static DefaultThreadCachePool2 getInstance() {
        if (INSTANCE == null) {
            synchronized (DefaultThreadCachePool2.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DefaultThreadCachePool2();
                }
            }
        }

        return INSTANCE;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        // Tasks from submit keep their exception inside the Future, so t is null here. The future
        // is already done, so get returns at once and rethrows the exception, cancellation
        // included.
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                future.get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag; t stays null, so nothing is logged.
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            LogUtils.w(TAG, "Running Thread happen exception ! Thread ["
                    + Thread.currentThread().getName() + "] msg--[" +
                    t.getMessage() + "]");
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
