package com.torviria.core.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Records which version of each kit widget the app runs, once per widget class, for the log. */
public final class VersionReporter {
    private static final Map<String, String> VERSIONS = new ConcurrentHashMap<>();

    private VersionReporter() {
    }

    public static void registerVersion(Object widget, String version) {
        if (widget == null) {
            return;
        }
        String name = widget.getClass().getName();
        if (VERSIONS.put(name, version) == null) {
            TorviRiaLog.logDebug("VersionReporter", name + " version " + version);
        }
    }

}
