/*
 * Map helpers for removing the SDK's internal keys and for typed lookup with a default.
 */
package com.vivo.aisdk.support;

import java.util.Iterator;
import java.util.Map;

public class MapUtils {
    /** Keys the SDK passes to itself inside the caller's params; they never go to a server. */
    public static final String SDK_INNER_PREFIX = "_AISDK_INNER_";

    public static void filterSdkInnerKeys(Map<String, ?> map) {
        if (map == null) {
            return;
        }
        // Removal goes through the key-set iterator, which writes back to the map.
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key != null && key.startsWith(SDK_INNER_PREFIX)) {
                iterator.remove();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <V> V get(Map<?, ?> map, String key, V defaultValue) {
        if (map == null || key == null) {
            return defaultValue;
        }
        // The cast is unchecked, so a value of another type fails only where the caller uses it as
        // V; a null value also gives the default.
        V value = (V) map.get(key);
        return value != null ? value : defaultValue;
    }
}
