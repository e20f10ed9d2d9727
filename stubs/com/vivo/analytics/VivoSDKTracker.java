// Stands in for the analytics SDK's newer per-app facade com.vivo.analytics.VivoSDKTracker (vendor SDK;
// the tree holds its older facade VivoDataReport but not this class). Each call is handed on to the
// tree's VivoDataReport "BySDK" methods under the caller's app id.
package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VivoSDKTracker {
    private static final Map<String, Callback> CALLBACKS = new ConcurrentHashMap<>();
    private static final Map<String, AppIdConfig> CONFIGS = new ConcurrentHashMap<>();
    private static final Map<String, String> VERSIONS = new ConcurrentHashMap<>();

    private VivoSDKTracker() {
    }

    public static void init(Context context, String appId, String sdkVersion) {
        VERSIONS.put(appId, sdkVersion == null ? "" : sdkVersion);
        VivoDataReport.getInstance().initBySDK(context, appId, null);
    }

    public static void registerCallback(String appId, Callback callback) {
        if (callback != null) {
            CALLBACKS.put(appId, callback);
        }
    }

    public static void setAppIdConfig(String appId, AppIdConfig config) {
        if (config != null) {
            CONFIGS.put(appId, config);
        }
    }

    public static AppIdConfig getAppIdConfig(String appId) {
        return CONFIGS.get(appId);
    }

    public static boolean isInit(String appId) {
        return VERSIONS.containsKey(appId);
    }

    /** A SingleEvent goes to the delayed single events, a TraceEvent to the delayed trace events. */
    public static void onDelayEvent(String appId, Object event) {
        if (event instanceof SingleEvent) {
            VivoDataReport.getInstance().onSingleDelayEventBySDK(appId, (SingleEvent) event);
        } else if (event instanceof TraceEvent) {
            VivoDataReport.getInstance().onTraceDelayEventBySDK(appId, (TraceEvent) event);
        }
    }
}
