/*
 * Pool with one worker at most, idle after 10 s, queueing at most 20 tasks and discarding the
 * oldest queued one when full.
 */
package account;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CommandExecutor {
    public static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(20), new ThreadPoolExecutor.DiscardOldestPolicy());
}
