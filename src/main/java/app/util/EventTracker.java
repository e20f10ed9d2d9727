/*
 * Sends one analytics event with a fixed event id, built from a function type, event and result
 * codes, and an error code and message. The arguments are turned into a string map, logged, and
 * passed to the DataAnalytics singleton when one exists.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    private static final String TAG ="EventTrackerUtils";
    private static final String EVENT_ID = "086|10007";

    public static void traceEvent(String functionType, int eventType, int resultCode, int errorCode, String errorMessage) {
        try {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("function_type", functionType);
            eventMap.put("event_type", String.valueOf(eventType));
            eventMap.put("result", String.valueOf(resultCode));
            eventMap.put("error_code", String.valueOf(errorCode));
            // A null message is stored as "" so the map never holds a null error_msg; the other
            // fields are stored as given or as decimal strings.
            if (errorMessage == null) {
                errorMessage = "";
            }
            eventMap.put("error_msg", errorMessage);
            LogUtil2.logInfo(TAG, "eventCommon: functionType=" + functionType + ", eventType=" + eventType + ", result=" + resultCode);
            // When there is no analytics instance, the event is dropped and only an error is
            // logged.
            DataAnalytics analytics = DataAnalytics.getInstance();
            if (analytics != null) {
                analytics.onTrace(EVENT_ID, eventMap);
            } else {
                LogUtil2.logError(TAG, "Failed to trace event: Analytics engine instance is null");
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "Error tracing eventCommon: " + e.getMessage());
        }
    }

}
