/*
 * Process-wide registry that fans level, range and value updates out to LevelListener objects held
 * through weak references. Listeners join with addListener and leave with removeListener. Each
 * notify method walks the copy-on-write list and skips entries whose listener has been collected,
 * so a listener that is never removed does not stay reachable through this registry.
 */
package app.translator.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackRegistry {
    /**
     * volatile pairs with the double-checked locking in getInstance, so another thread never sees
     * a partly built instance.
     */
    private static volatile CallbackRegistry INSTANCE = null;
    /**
     * Holds WeakReference wrappers, not the listeners themselves; copy-on-write iteration works on
     * a snapshot, so listeners may add or remove themselves during a notify without a
     * ConcurrentModificationException.
     */
    CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        if (INSTANCE == null) {
            synchronized (CallbackRegistry.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallbackRegistry();
                }
            }
        }
        return INSTANCE;
    }

    public void notifySizeChanged(int max, int radius) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference wr = (WeakReference) iterator.next();
            // A cleared reference yields null and is skipped; the other two notify methods use the
            // same pattern.
            LevelListener listener = wr == null ? null : (LevelListener) wr.get();
            if (listener != null) {
                listener.onLevelChanged(max, radius);
            }
        }
    }

    public void notifyLayoutChanged(int minRadius, int maxRadius, int count) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference wr = (WeakReference) iterator.next();
            LevelListener listener = wr == null ? null : (LevelListener) wr.get();
            if (listener != null) {
                listener.onRangeChanged(minRadius, maxRadius, count);
            }
        }
    }

    public void notifyPositions(int level, int[] startIndex) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference wr = (WeakReference) iterator.next();
            LevelListener listener = wr == null ? null : (LevelListener) wr.get();
            if (listener != null) {
                listener.onValuesChanged(level, startIndex);
            }
        }
    }

    /**
     * Adding the same listener twice creates two entries, so it is called twice per notification.
     */
    public void addListener(LevelListener listener) {
        this.listeners.add(new WeakReference(listener));
    }

    public void removeListener(LevelListener listener) {
        // Also drops references whose listener has been collected
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference next = (WeakReference) iterator.next();
            // Listeners are compared by identity. remove(next) drops that exact wrapper because
            // WeakReference keeps identity equality, and removing while iterating is allowed since
            // the iterator reads a snapshot.
            if (((LevelListener) next.get()) == null || ((LevelListener) next.get()) == listener) {
                this.listeners.remove(next);
            }
        }
    }
}
