// Stands in for the analytics SDK's com.vivo.analytics.core.event.Event (vendor SDK, not in the tree):
// an event handed back to a Callback, with its id and type (101 trace, 102 single, 103 monitor).
package com.vivo.analytics.core.event;

public class Event {
    private final String eventId;
    private final int eventType;

    public Event(String eventId, int eventType) {
        this.eventId = eventId;
        this.eventType = eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }
}
