// Stands in for the analytics (vcode) SDK's report entry com.vivo.vcode.Tracker (vendor SDK, not
// in the tree): the sink records every event reported while reporting is enabled, in order,
// instead of sending it to the report server.
package com.vivo.vcode;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracker {
    private static final List<Object> EVENTS = new ArrayList<>();

    private Tracker() {
    }

    public static boolean onSingleEvent(SingleEvent event) {
        return record(event);
    }

    public static boolean onTraceEvent(TraceEvent event) {
        return record(event);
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

    /** The events recorded so far (SingleEvent and TraceEvent objects). */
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
