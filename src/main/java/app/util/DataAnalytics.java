/*
 * Sends analytics events through the Tracker library, as single events or trace events, but only
 * when the app_init preference is true. getInstance lazily creates one shared instance with
 * double-checked locking. Each call also refreshes the static permission flag from preferences, so
 * callers must get the instance through getInstance before onEvent or onTrace to pick up a changed
 * preference. Both send methods tag the parameters with a fresh random uuid and create the map
 * when it is null.
 */
package app.util;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import app.AppTranslator;

import java.util.HashMap;
import java.util.Map;

public class DataAnalytics {
    /**
     * Static and shared by every caller; it stays false until the first getInstance call reads the
     * preference.
     */
    private static boolean appRightValid = false;
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DataAnalytics instance = null;

    private DataAnalytics() {
    }

    /**
     * appRightValid is read from preferences on every call, including the call that creates
     * the instance.
     */
    public static DataAnalytics getInstance() {
        if (instance == null) {
            synchronized (DataAnalytics.class) {
                if (instance == null) {
                    instance = new DataAnalytics();
                }
            }
        }
        appRightValid = ((Boolean) SpUtils.getPreference(AppTranslator.application, "app_init", false)).booleanValue();
        return instance;
    }

    public void onEvent(String eventID, Map<String, String> params) {
        // While the flag is false the event is dropped after logging and nothing reaches the
        // tracker.
        if (!appRightValid) {
            LogUtil2.logInfo("DataAnalyticsEngine", "mIsAppRight is false , return");
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Writes into the caller's own map, so a map passed in is changed and any uuid entry
        // already in it is replaced.
        params.put("uuid", MiscUtil.generateUuid());
        LogUtil2.logDebug("DataAnalyticsEngine", "eventID = " + eventID + ", params =" + params);
        Tracker.onSingleEvent(new SingleEvent("086", eventID, System.currentTimeMillis(), 1000, params));
    }

    public void onTrace(String eventID, Map<String, String> params) {
        if (!appRightValid) {
            LogUtil2.logInfo("DataAnalyticsEngine", "mIsAppRight is false , return");
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("uuid", MiscUtil.generateUuid());
        LogUtil2.logDebug("DataAnalyticsEngine", "eventID = " + eventID + ", params =" + params);
        // Unlike onEvent, a trace event carries no timestamp, only the same 086 code, the event ID
        // and the parameters.
        Tracker.onTraceEvent(new TraceEvent("086", eventID, params));
    }
}
