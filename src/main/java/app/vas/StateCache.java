/*
 * String-keyed boolean flags, synchronized on the map; cleared when the service disconnects.
 */
package app.vas;

import android.util.ArrayMap;

public final class StateCache {
    private final ArrayMap<String, Boolean> entries = new ArrayMap<>();

    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
    }
}
