/*
 * Provides one shared thread pool with no core threads and no queue, so each task runs on an idle
 * thread or on a new one. After each task it pulls the failure out of Future-wrapped tasks and
 * logs it. Threads come from DefaultThreadFactory2. The constructor is private, so callers reach
 * the pool only through getInstance.
 */
package com.vivo.aisdk.nmt.local.utils.thread;

import com.vivo.aisdk.nmt.local.utils.NmtLog;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 缓存线程池：核心线程数为0，最多64个线程，空闲线程最长存活30s
 * 任务执行中出现的异常会在afterExecute方法中记录日志
 */
public class DefaultThreadCachePool2 extends ThreadPoolExecutor {

    private static final String TAG = "DefaultThreadCachePool";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed pool.
     */
    private static volatile DefaultThreadCachePool2 instance = null;

    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final int MAX_POOL_SIZE = 64;

    /**
     * With zero core threads and a SynchronousQueue, each execute hands the task straight to a
     * waiting thread or starts a new one. Once 64 threads are busy, the default abort policy
     * rejects further tasks with RejectedExecutionException.
     */
    private DefaultThreadCachePool2() {
        // 第一个参数：核心线程数，设缺省值为0  第二个参数：最大线程数
        // 第三个参数：空闲线程存活时间
        // 第四个参数：空闲线程存活时间单位；第五个参数：阻塞队列
        // 第六个参数：创建线程工厂
        super(0, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new SynchronousQueue(), new DefaultThreadFactory2());
        //采用直接提交策略，并且CacheThreadPool在线程空闲时，最长不工作时间是30s，如果超过这个时间就会终止线程
    }

    public static DefaultThreadCachePool2 getInstance() {
        // Checked once without the lock as the fast path and again inside it, so two first callers
        // racing each other still create only one pool.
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

        // 如果t为空，但是r对象为一个future对象，那么调用get即可检查线程的工作是否有异常
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                future.get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                // Unwraps the ExecutionException so that the task's own exception message is
                // logged.
                t = ee.getCause();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt(); // ignore/reset
            }
        }

        if (t != null) {
            NmtLog.warn(TAG, "Running Thread happen exception ! Thread ["
                    + Thread.currentThread().getName() + "] msg--[" + t.getMessage() + "]");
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
