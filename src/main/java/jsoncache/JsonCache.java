/*
 * Keeps JSON objects by key in a concurrent map and tracks their summed size, as measured by the
 * subclass's sizeOf, under a 1 MiB cap. put asks the subclass's evictOldest for keys to remove
 * until the new value fits, then stores it. remove subtracts the removed value's size. sizeOf is
 * called again on removal, so it must return the same number for the same object or the running
 * total drifts.
 */
package jsoncache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public abstract class JsonCache {
    private final Map<String, JSONObject> entries = new ConcurrentHashMap<>();
    private final AtomicInteger totalSize = new AtomicInteger();

    protected abstract int sizeOf(JSONObject value);

    protected abstract String evictOldest();

    public JSONObject get(String key) {
        return entries.get(key);
    }

    public boolean put(String key, JSONObject value) {
        boolean storeIt = false;
        int size = sizeOf(value);
        int currentSize = totalSize.get();
        // A value of 1 MiB or more is rejected, and put returns false. Example: with 900 KiB
        // stored, a 200 KiB value needs 1100 KiB, so entries are evicted until at most 824 KiB
        // remain.
        if (size < 1024 * 1024) {
            // evict old entries until the new value fits within 1 MiB
            while (currentSize + size > 1024 * 1024) {
                String oldestKey = evictOldest();
                JSONObject removed = remove(oldestKey);
                if (removed != null) {
                    currentSize = totalSize.get();
                }
            }
            // Replacing a key subtracts the old value's size so it is not counted twice.
            JSONObject previous = entries.put(key, value);
            if (previous != null) {
                totalSize.addAndGet(-sizeOf(previous));
            }
            totalSize.addAndGet(size);
            storeIt = true;
        }
        return storeIt;
    }

    public JSONObject remove(String key) {
        JSONObject removed = entries.remove(key);
        if (removed != null) {
            int size = sizeOf(removed);
            totalSize.addAndGet(-size);
        }
        return removed;
    }
}
