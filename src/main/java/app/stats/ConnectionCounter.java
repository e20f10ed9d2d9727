/*
 * Keeps two counters in a lazily created singleton that registers itself as a preference observer
 * when it is built. Any preference change or preferences reset therefore zeroes both counts.
 * getInstance uses double-checked locking on a volatile field, so the constructor and its observer
 * registration run once.
 */
package app.stats;

import app.prefs.PrefsObserver;
import app.prefs.PrefsRegistry;

//计数记录
public class ConnectionCounter implements PrefsObserver {
    private static volatile ConnectionCounter instance;
    private int secondaryCount = 0;
    private int primaryCount = 0;

    private ConnectionCounter() {
        PrefsRegistry.getInstance().addObserver(this);
    }

    public static ConnectionCounter getInstance() {
        if (instance == null) {
            synchronized (ConnectionCounter.class) {
                if (instance == null) {
                    instance = new ConnectionCounter();
                }
            }
        }
        return instance;
    }

    public synchronized void incrementSecondaryCount()
    {
        secondaryCount++;
    }

    public synchronized void incrementPrimaryCount()
    {
        primaryCount++;
    }

    public synchronized void reset()
    {
        primaryCount = 0;
        secondaryCount = 0;
    }

    @Override
    public void onChanged(int prefId) {
        // The private constructor is reached only through getInstance, so this resets the same
        // single instance.
        getInstance().reset();
    }

    @Override
    public void onReset()
    {
        getInstance().reset();
    }
}
