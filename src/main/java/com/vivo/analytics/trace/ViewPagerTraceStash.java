/*
 * Keeps a singleton list of view-pager trace ids, created by the holder class on first
 * getInstance, with every method synchronized on that instance. add ignores empty ids, init swaps
 * in a copy of a given list, and isLast compares a non-null id with the newest entry only.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;

import java.util.LinkedList;

@NoPorGuard
public class ViewPagerTraceStash {

    private static LinkedList<String> traceList;

    public static ViewPagerTraceStash getInstance() {
        return ViewPagerHolder.INSTANCE;
    }

    public synchronized void add(String tracId) {
        if (TextUtils.isEmpty(tracId)) {
            return;
        }

        TraceStashUtil.add(traceList, tracId);
    }

    public synchronized void clear() {
        traceList.clear();
    }

    public synchronized String getTraceId() {
        return TraceStashUtil.getTraceId(traceList);
    }

    /**
     * Copies, so the caller's list stays separate from this stash.
     */
    public synchronized void init(LinkedList<String> stashList) {
        traceList = new LinkedList<>(stashList);
    }

    public synchronized boolean isEmpty() {
        return traceList.isEmpty();
    }

    public synchronized boolean isLast(String traceId) {
        if (traceList.isEmpty() ) {
            return false;
        }
        return traceId.equals(traceList.getLast());
    }


    private ViewPagerTraceStash() {
        traceList = new LinkedList<>();
    }

    private static final class ViewPagerHolder {
        private static final ViewPagerTraceStash INSTANCE = new ViewPagerTraceStash();
    }
}
