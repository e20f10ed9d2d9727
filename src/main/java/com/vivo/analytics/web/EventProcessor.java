package com.vivo.analytics.web;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reports an event that a page's script sends. data is a JSON object of string parameters;
 * isRealTime 1 reports at once, anything else with the delayed batch. Returns "0" when the event
 * was handed on, or a short error text.
 */
public final class EventProcessor {
    private static final String TAG = "EventProcessor";

    private EventProcessor() {
    }

    public static String process(Context context, String eventName, int isRealTime,
                                 boolean discardImmediate, boolean needEncrypt, String data) {
        if (TextUtils.isEmpty(eventName)) {
            return "empty event name";
        }
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "bad event data for " + eventName, e);
                return "bad data";
            }
        }
        SingleEvent event = new SingleEvent(eventName, String.valueOf(System.currentTimeMillis()), "0", params);
        if (isRealTime == 1) {
            VivoDataReport.getInstance().onSingleImmediateEvent(event);
        } else {
            VivoDataReport.getInstance().onSingleDelayEvent(event);
        }
        return "0";
    }
}
