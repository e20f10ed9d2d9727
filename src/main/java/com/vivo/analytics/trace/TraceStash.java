/*
 * Ids are appended by add, which skips null or empty ones and delegates to TraceStashUtil;
 * getTraceId is derived by the same helper. isLast and remove match ids with equals.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Singleton holding an ordered list of trace ids, plus a static cache of pierce params keyed by
 * trace id. add, remove and cloneTraceList are synchronized; the other reads are not.
 */
@NoPorGuard
public class TraceStash {
    private static LinkedList<String> traceList;
    private static final String TAG = "TraceStash";

    private static Map<String, Map<String, String>> pierceParamsCache = new HashMap<>();

    /**
     * Null params are skipped, and a repeated trace id replaces its earlier entry.
     */
    public static void cachePierceParams(String traceId, Map<String, String> params) {
        if (params == null) {
            return;
        }
        pierceParamsCache.put(traceId, params);
    }

    public static TraceStash getInstance() {
        return TraceHolder.INSTANCE;
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the cache.
     */
    public static Map<String, Map<String, String>> getPierceParamCache() {
        return pierceParamsCache;
    }

    public synchronized void add(final String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        LogUtil.i(TAG, "add: " + traceId);
        TraceStashUtil.add(traceList, traceId);
    }

    /**
     * A snapshot taken under the lock, so the caller can iterate it while other threads add or
     * remove.
     */
    public synchronized LinkedList<String> cloneTraceList() {
        return new LinkedList<>(traceList);
    }


    public String getTraceId() {
        return TraceStashUtil.getTraceId(traceList);
    }

    public LinkedList<String> getTraceList() {
        return traceList;
    }

    /**
     * Compares only with the newest entry; a null traceId throws when the list isn't empty.
     */
    public boolean isLast(final String traceId) {
        if (traceList.isEmpty() ) {
            return false;
        }
        return traceId.equals(traceList.getLast());
    }

    /**
     * Removes only the first occurrence; an unknown id is a no-op.
     */
    public synchronized void remove(final String traceId) {
        final int index = traceList.indexOf(traceId);
        if (index < 0) {
            return;
        }
        traceList.remove(index);
    }

    private TraceStash() {
        traceList = new LinkedList<>();
    }

    private static final class TraceHolder {
        private static final TraceStash INSTANCE = new TraceStash();
    }
}
