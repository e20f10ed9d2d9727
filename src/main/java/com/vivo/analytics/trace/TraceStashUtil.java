package com.vivo.analytics.trace;

import java.util.LinkedList;

/**
 * The list operations the trace stashes share: the newest trace id is the last one added, and an
 * id added again moves to the end instead of standing twice.
 */
final class TraceStashUtil {
    private TraceStashUtil() {
    }

    static void add(LinkedList<String> list, String traceId) {
        if (list == null || traceId == null) {
            return;
        }
        list.remove(traceId);
        list.addLast(traceId);
    }

    /**
     * The newest trace id, or "" for an empty list.
     */
    static String getTraceId(LinkedList<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return list.getLast();
    }
}
