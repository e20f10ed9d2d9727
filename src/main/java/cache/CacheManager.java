/*
 * Holds two static concurrent maps and a sequence counter. clearCaches empties both maps. The
 * counter, set to -1 when the class loads, is not reset by clearCaches.
 */
package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CacheManager {
	private static Map<Integer, Long> longCache = new ConcurrentHashMap<>();
	private static Map<String, Object> objectCache = new ConcurrentHashMap<>();
	private static volatile AtomicLong sequence;

	public CacheManager() {
	}

	public static void clearCaches() {
		Map<Integer, Long> longs = longCache;
		if (longs != null) {
			longs.clear();
		}

		Map<String, Object> objects = objectCache;
		if (objects != null) {
			objects.clear();
		}

	}

	static {
		CacheManager.sequence = new AtomicLong(-1L);
	}
}
