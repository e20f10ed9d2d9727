// Stands in for the analytics (vcode) SDK's com.vivo.vcode.bean.TraceEvent (vendor SDK, not in
// the tree): one trace (path) event of a module with its parameters.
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
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    public String getModuleId() { return moduleId; }
    public String getEventId() { return eventId; }
    public Map<String, String> getParams() { return params; }
}
