/*
 * Keeps a singleton list of fragment trace ids, created by the holder class on first getInstance.
 * add ignores null or empty ids and hands the rest to TraceStashUtil, which also supplies
 * getTraceId. init replaces the whole list with a copy of the given one.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;

import java.util.LinkedList;

/**
 * Process-wide stash of fragment trace ids held in a static list. Access is synchronized on the instance.
 */
@NoPorGuard
public class FragmentTraceStash {

    private static LinkedList<String> traceList;

    public static FragmentTraceStash getInstance() {
        return FragmentHolder.INSTANCE;
    }

    public synchronized void add(final String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }

        TraceStashUtil.add(traceList, traceId);
    }

    public synchronized void clear() {
        traceList.clear();
    }


    public synchronized String getTraceId() {
        return TraceStashUtil.getTraceId(traceList);
    }

    /**
     * Copies, so later changes to the caller's list don't reach this stash.
     */
    public synchronized void init(LinkedList<String> stashList) {
        traceList = new LinkedList<>(stashList);
    }

    public synchronized boolean isEmpty() {
        return traceList.isEmpty();
    }

    private FragmentTraceStash() {
        traceList = new LinkedList<>();
    }

    private static final class FragmentHolder {
        private static final FragmentTraceStash INSTANCE = new FragmentTraceStash();
    }
}
