// Stands in for the analytics SDK's com.vivo.analytics.Callback (vendor SDK, not in the tree): told how
// the SDK answered an upload or which events it dropped.
package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.List;

public interface Callback {
    void onRespond(int code, String action, List<Event> events, String msg);
}
