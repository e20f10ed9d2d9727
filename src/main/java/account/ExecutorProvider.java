/*
 * Lazily creates one shared cached thread pool, which adds threads on demand and reuses idle ones;
 * once the volatile field is set, the first check skips the lock.
 */
package account;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorProvider {
    public static volatile ExecutorService executor;

    public static ExecutorService getExecutor() {
        if(executor != null){
            return executor;
        }
        synchronized (ExecutorProvider.class){
            if(executor == null){
                executor = Executors.newCachedThreadPool();
            }
        }
        return executor;
    }
}
