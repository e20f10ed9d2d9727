/*
 * Singleton that forwards analytics events to the Tracker library, either as single events or as
 * trace events. Each call stamps the parameter map with a fresh uuid and logs the event before
 * handing it off.
 */
package app.translator.util;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import java.util.HashMap;
import java.util.Map;

public class DataAnalytics {
    private static volatile DataAnalytics INSTANCE = null;

    private DataAnalytics() {
    }

    public static DataAnalytics getInstance() {
        if (INSTANCE == null) {
            synchronized (DataAnalytics.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataAnalytics();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A null map is replaced with a new HashMap, while a caller's map is changed in place and
     * gains or overwrites its uuid key. The event carries the current time and a fixed 1000L
     * argument.
     */
    public void trackSingleEvent(String eventID, Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("uuid", app.util.MiscUtil.generateUuid());
        LogUtils2.debug("DataAnalyticsEngine", "eventID = " + eventID + ", params =" + params);
        Tracker.onSingleEvent(new SingleEvent("YOUR_MODULE_ID", eventID, System.currentTimeMillis(), 1000L, params));
    }

    /**
     * Same uuid stamping and in-place map change as trackSingleEvent, but no timestamp is passed.
     */
    public void trackTraceEvent(String eventID, Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("uuid", app.util.MiscUtil.generateUuid());
        LogUtils2.debug("DataAnalyticsEngine", "eventID = " + eventID + ", params =" + params);
        Tracker.onTraceEvent(new TraceEvent("YOUR_MODULE_ID", eventID, params));
    }
}
