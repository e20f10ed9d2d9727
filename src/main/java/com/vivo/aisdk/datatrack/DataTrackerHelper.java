package com.vivo.aisdk.datatrack;

import com.vivo.aisdk.support.LogUtils;

import java.util.Map;

/**
 * Records the SDK's usage events. No analytics service is joined here: events go to the log.
 */
public class DataTrackerHelper {
    public static void trackApiRequestEvent(Map<String, String> params) {
        LogUtils.d("DataTracker", "apiRequest " + params);
    }
}
