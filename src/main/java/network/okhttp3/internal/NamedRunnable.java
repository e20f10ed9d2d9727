/*
 * Runs the subclass's `execute` with the current thread renamed to a formatted name. The previous
 * name is restored afterwards, even when `execute` throws.
 */
package network.okhttp3.internal;

import okhttp3.internal.Util;

/**
 * 执行期间临时设置线程名的 runnable
 */
public abstract class NamedRunnable implements Runnable {
    protected final String threadName;

    public NamedRunnable(String format, Object... args) {
        // The name is formatted once, here, not on every run.
        this.threadName = Util.format(format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}
