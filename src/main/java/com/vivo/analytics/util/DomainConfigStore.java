package com.vivo.analytics.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Report domains set at run time (by the app or a server config); a key without a value gives the
 * caller's default.
 */
public final class DomainConfigStore {
    private static final DomainConfigStore INSTANCE = new DomainConfigStore();
    private final Map<String, String> values = new HashMap<>();

    private DomainConfigStore() {
    }

    public static DomainConfigStore getInstance() {
        return INSTANCE;
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }
}
