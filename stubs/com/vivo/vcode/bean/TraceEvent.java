// Stands in for the device analytics SDK's trace event (com.vivo.vcode.bean), absent here.
package com.vivo.vcode.bean;

import java.util.HashMap;

import java.util.Map;

public class TraceEvent {

    private final String moduleId;
    private final String eventId;
    private final Map<String, String> params;

    public TraceEvent(String moduleId, String eventId, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.params = params;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
