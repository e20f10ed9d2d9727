package job.scheduler;

import java.util.Map;

/**
 * Map look-ups that tolerate a null map.
 */
final class MapUtils {
    private MapUtils() {
    }

    static <K, V> V get(Map<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }
}
