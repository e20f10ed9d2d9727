package com.vivo.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's switches: the static log switch, and per product the report policy (forbidden,
 * black-listed event ids, event types, Wi-Fi only) that ReportPolicyFactory hands out.
 */
public class LogSwitch {
    /**
     * Logging of the whole SDK; off unless setDebug(true) or a debuggable app turns it on.
     */
    public static volatile boolean enabled;

    private final Set<String> blackEventIds = new HashSet<>();
    private final Map<String, Integer> eventTypes = new HashMap<>();
    private volatile boolean forbid;
    private volatile boolean wifiOnly;

    public synchronized int getEventType(String eventId, int defaultValue) {
        Integer type = eventTypes.get(eventId);
        return type == null ? defaultValue : type;
    }

    public synchronized void setEventType(String eventId, int type) {
        eventTypes.put(eventId, type);
    }

    public synchronized boolean isBlackEventId(String eventId) {
        return eventId != null && blackEventIds.contains(eventId);
    }

    public synchronized void addBlackEventId(String eventId) {
        blackEventIds.add(eventId);
    }

    public boolean isForbid() {
        return forbid;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    /**
     * True when there is no connection, or when the policy allows Wi-Fi only and the active
     * network is not Wi-Fi.
     */
    public boolean isNetworkLimited(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return true;
        }
        return wifiOnly && info.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
