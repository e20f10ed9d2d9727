/*
 * Process-wide singleton offering two places to run work: a thread pool for submitted or executed
 * tasks, and one HandlerThread whose Handler runs posted runnables in order. The first getInstance
 * call builds the pool, starts the thread and creates the Handler, which getHandler and post then
 * share.
 */
package app.translator.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    /**
     * Serves as the pool's maximum size. With an unbounded LinkedBlockingQueue, the pool never
     * grows past its 3 core threads, because extra threads start only when the queue is full.
     */
    private static final int maxPoolSize = Runtime.getRuntime().availableProcessors();
    /**
     * Marked volatile so the double-checked locking in getInstance hands out a fully constructed
     * instance.
     */
    private static volatile TaskExecutor instance = null;
    private static Handler handler;
    /**
     * Started once, in the private constructor, which getInstance runs only once.
     */
    private static final HandlerThread handlerThread = new HandlerThread("playEngineThread");
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(
            3,
            maxPoolSize,
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable runnable) {
                    // Names threads demo-1, demo-2 and so on, and sets each to normal priority
                    // whatever it inherits from the creating thread.
                    Thread thread = new Thread(runnable, "demo-" + threadNumber.getAndIncrement());
                    if (thread.getPriority() != Thread.NORM_PRIORITY) {
                        thread.setPriority(Thread.NORM_PRIORITY);
                    }
                    return thread;
                }
            });

    private TaskExecutor() {
        // Lets the 3 core threads also exit after 60 idle seconds, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static TaskExecutor getInstance() {
        if(instance == null) {
            synchronized(TaskExecutor.class) {
                if(instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public Future submitCallable(Callable callable) {
        return this.executor.submit(callable);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Removes a task only while it is still waiting in the queue; a task already running is left
     * alone.
     */
    public boolean removeTask(Runnable runnable) {
        return this.executor.remove(runnable);
    }

    public Future submitRunnable(Runnable runnable) {
        return this.executor.submit(runnable);
    }

    /** Runs the task on the pool, with no result to wait for. */
    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    /** The pool itself, for callers that hand it on as an Executor. */
    public ThreadPoolExecutor getExecutor() {
        return this.executor;
    }

    /** Drops the task if it has not started yet. */
    public boolean cancel(Runnable runnable) {
        return removeTask(runnable);
    }
}
