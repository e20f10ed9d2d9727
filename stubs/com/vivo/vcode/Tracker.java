// Stands in for the device analytics SDK's event tracker (com.vivo.vcode), absent here:
// events are kept in memory only, nothing leaves the process.
package com.vivo.vcode;

import java.util.ArrayList;
import java.util.Collections;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Tracker {

    private static final List<SingleEvent> EVENTS = new CopyOnWriteArrayList<>();

    private Tracker() {
    }

    public static boolean onSingleEvent(SingleEvent event) {
        return EVENTS.add(event);
    }

    public static List<SingleEvent> getEvents() {
        return EVENTS;
    }

    private static final List<TraceEvent> TRACES = new CopyOnWriteArrayList<>();

    public static boolean onTraceEvent(TraceEvent event) {
        return TRACES.add(event);
    }

    public static List<TraceEvent> getTraceEvents() {
        return TRACES;
    }

    private static boolean record(Object event) {
        if (event == null || !TrackerConfig.isTrackerEnable()) {
            return false;
        }
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
        return true;
    }

    public static List<Object> getRecordedEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    public static void clearRecordedEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }
}
