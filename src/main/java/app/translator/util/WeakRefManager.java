/*
 * Lazily created singleton that holds weak references to an activity and a window. When a
 * referenced object is still alive, it is passed to RefTargetHandler.
 */
package app.translator.util;

import java.lang.ref.WeakReference;

public class WeakRefManager {
    private static volatile WeakRefManager instance;
    private WeakReference activityRef;
    private WeakReference windowRef;

    private WeakRefManager() {
    }

    /**
     * Double-checked locking on the class, with a volatile field so other threads see the finished
     * instance.
     */
    public static WeakRefManager getInstance() {
        if (instance == null) {
            synchronized (WeakRefManager.class) {
                if (instance == null) {
                    instance = new WeakRefManager();
                }
            }
        }
        return instance;
    }

    public void dispatch(PathPair observer) {
        // Does nothing when no activity reference is set or the reference has been cleared.
        if (this.activityRef != null && this.activityRef.get() != null) {
            RefTargetHandler.handle(this.activityRef.get());
            throw null;
        }
    }

    public void clearWindow() {
        // Does nothing when no window reference is set or the reference has been cleared.
        if (this.windowRef != null && this.windowRef.get() != null) {
            RefTargetHandler.handle(this.windowRef.get());
            throw null;
        }
    }
}
