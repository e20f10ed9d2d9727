/*
 * Sends single, monitor and trace events to the upload under a resolved app id. Each public
 * on*Event method picks a kind and whether to send now. single and trace turn events into strings,
 * and report checks the app id's policy, then either uploads one string at once or queues a kind
 * and data pair in mPending. flush takes queued pairs out under the lock and uploads them one at a
 * time outside it. init must run first so the default app id can be read from manifest meta-data.
 */
package com.vivo.analytics.proxy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.analytics.identifier.IdentifierGenerator;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.listener.UploadErrorListener;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.trace.TraceStash;
import com.vivo.analytics.upload.SelfUploadManager;
import com.vivo.analytics.util.AppIdUtil;
import com.vivo.analytics.util.AppInfoUtil;
import com.vivo.analytics.util.LogSwitch;
import com.vivo.analytics.util.LogUtil;
import com.vivo.analytics.util.ReportPolicyFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the work behind VivoDataReport. Every event is reported under an app id (the one named in a
 * *BySDK call, else the app's own); events of a forbidden app or a black-listed event id are
 * dropped. Immediate events go to the upload at once; delayed ones wait per app id until
 * manualReport, manualReportBySDK or onExit sends them.
 */
public class ReportProxy {
    private static final String TAG = "ReportProxy";
    /**
     * These kind strings go to the upload together with each event's data, naming what sort of
     * event it is.
     */
    static final String KIND_SINGLE = "single";
    static final String KIND_TRACE = "trace";
    static final String KIND_MONITOR = "monitor";

    private static volatile UploadErrorListener sUploadErrorListener;
    private static volatile String sWifiReport;

    private Context mContext;
    private String mUserTag;
    private boolean mResident;
    private final IdentifierGenerator mIdentifier = new IdentifierGenerator();
    /**
     * Filled by initBySDK, keyed by app id; an empty app id is not stored.
     */
    private final Map<String, String> mDelayUrls = new HashMap<>();
    /**
     * Guarded by this. Insertion order keeps app ids in the order their first event was queued, so
     * flush(null) sends apps in that order, and each list keeps its events in arrival order.
     */
    private final Map<String, List<String[]>> mPending = new LinkedHashMap<>();
    /**
     * Maps a digest to its parameters; guarded by this.
     */
    private final Map<String, String> mTraceCache = new HashMap<>();

    public static void setOnUploadErrorListener(UploadErrorListener listener) {
        sUploadErrorListener = listener;
    }

    public static UploadErrorListener getUploadErrorListener() {
        return sUploadErrorListener;
    }

    /** Wi-Fi only reporting for every app id ("1"), or not. */
    public static void setWifiReport(String wifi) {
        sWifiReport = wifi;
    }

    public synchronized void init(Context context) {
        // Holds the application context so that a passed activity is not kept alive.
        mContext = context == null ? null : context.getApplicationContext();
        // Meta-data is read only when no app id is set yet, so an id set earlier through AppIdUtil
        // wins. String.valueOf covers a meta-data value stored as a number.
        if (TextUtils.isEmpty(AppIdUtil.getAppId()) && mContext != null) {
            Bundle meta = AppInfoUtil.getMetaData(mContext);
            if (meta != null) {
                Object appId = meta.get("com.vivo.analytics.AppId");
                if (appId != null) {
                    AppIdUtil.setAppId(String.valueOf(appId));
                }
            }
        }
        if (mContext != null) {
            mIdentifier.init(mContext);
        }
    }

    public synchronized void initBySDK(Context context, String appId, String delayReportUrl) {
        // Only the first call with a usable context runs init; later calls just record the delay
        // url. A null context leaves mContext null, so init runs again on the next call.
        if (mContext == null) {
            init(context);
        }
        if (!TextUtils.isEmpty(appId)) {
            mDelayUrls.put(appId, delayReportUrl);
        }
    }

    /**
     * A null or empty id falls back to the global one and then to "", so policy lookups and queue
     * keys are never null. For example, appId("") with a global id "A" gives "A".
     */
    private String appId(String given) {
        if (!TextUtils.isEmpty(given)) {
            return given;
        }
        String appId = AppIdUtil.getAppId();
        return appId == null ? "" : appId;
    }

    private boolean accepted(String appId, String eventId) {
        // getReportConfig creates an empty policy on first lookup, so an app id nobody configured
        // is accepted.
        LogSwitch policy = ReportPolicyFactory.getInstance().getReportConfig(appId);
        if (policy.isForbid()) {
            LogUtil.i(TAG, "reporting forbidden for " + appId);
            return false;
        }
        if (policy.isBlackEventId(eventId)) {
            LogUtil.i(TAG, "black-listed event " + eventId);
            return false;
        }
        return true;
    }

    static String toJson(SingleEvent event) {
        JSONObject object = new JSONObject();
        try {
            object.put("event_id", event.getEventId());
            object.put("start_time", event.getStartTime());
            object.put("duration", event.getDuration());
            if (event.getParams() != null) {
                object.put("params", new JSONObject(event.getParams()));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "toJson", e);
        }
        return object.toString();
    }

    private void report(String appId, String kind, String eventId, String data, boolean immediate) {
        if (!accepted(appId, eventId)) {
            return;
        }
        if (immediate) {
            List<String> one = new ArrayList<>(1);
            one.add(data);
            SelfUploadManager.getInstance().upload(appId, kind, one);
        } else {
            // The public entry points hold no lock, so the queue is locked here; the policy check
            // above runs outside it.
            synchronized (this) {
                List<String[]> list = mPending.get(appId);
                if (list == null) {
                    list = new ArrayList<>();
                    mPending.put(appId, list);
                }
                // Index 0 holds the kind and index 1 the data, as flush reads them.
                list.add(new String[]{kind, data});
            }
        }
    }

    private void single(String appId, SingleEvent event, String kind, boolean immediate) {
        if (event == null) {
            return;
        }
        report(appId(appId), kind, event.getEventId(), toJson(event), immediate);
    }

    private void trace(String appId, List<TraceEvent> events, boolean immediate) {
        if (events == null) {
            return;
        }
        for (TraceEvent event : events) {
            if (event != null) {
                // Each trace event passes the policy on its own, so a black-listed id drops only
                // that event; null entries are skipped.
                report(appId(appId), KIND_TRACE, event.getEventId(), event.getData(null), immediate);
            }
        }
    }

    /** Sends the delayed events of one app id, or of all when appId is null. */
    private void flush(String appId) {
        Map<String, List<String[]>> toSend = new LinkedHashMap<>();
        // Entries are taken out under the lock and uploaded after it is released. Events queued
        // during the upload wait for the next flush, and upload calls never run while this lock is
        // held.
        synchronized (this) {
            Iterator<Map.Entry<String, List<String[]>>> it = mPending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<String[]>> entry = it.next();
                if (appId == null || appId.equals(entry.getKey())) {
                    toSend.put(entry.getKey(), entry.getValue());
                    it.remove();
                }
            }
        }
        for (Map.Entry<String, List<String[]>> entry : toSend.entrySet()) {
            for (String[] event : entry.getValue()) {
                // Each event is uploaded as its own one-element list, under its own kind, in
                // queued order.
                List<String> one = new ArrayList<>(1);
                one.add(event[1]);
                SelfUploadManager.getInstance().upload(entry.getKey(), event[0], one);
            }
        }
    }

    public void manualReport() {
        flush(null);
    }

    public void manualReportBySDK(String appId) {
        // A null or empty id resolves to the default app id, so only that queue is sent;
        // manualReport sends every queue.
        flush(appId(appId));
    }

    public void onExit() {
        flush(null);
    }

    public void onSingleDelayEvent(SingleEvent event) {
        single(null, event, KIND_SINGLE, false);
    }

    public void onSingleDelayEventBySDK(String appId, SingleEvent event) {
        single(appId, event, KIND_SINGLE, false);
    }

    public void onSingleImmediateEvent(SingleEvent event) {
        single(null, event, KIND_SINGLE, true);
    }

    public void onSingleImmediateEventBySDK(String appId, SingleEvent event) {
        single(appId, event, KIND_SINGLE, true);
    }

    public void onMonitorDelayEvent(SingleEvent event) {
        single(null, event, KIND_MONITOR, false);
    }

    public void onMonitorDelayEventBySDK(String appId, SingleEvent event) {
        single(appId, event, KIND_MONITOR, false);
    }

    public void onMonitorImmediateEvent(SingleEvent event) {
        single(null, event, KIND_MONITOR, true);
    }

    public void onMonitorImmediateEventBySDK(String appId, SingleEvent event) {
        single(appId, event, KIND_MONITOR, true);
    }

    public void onTraceDelayEvent(List<TraceEvent> events) {
        trace(null, events, false);
    }

    public void onTraceDelayEventBySDK(String appId, List<TraceEvent> events) {
        trace(appId, events, false);
    }

    public void onTraceImediateEvent(List<TraceEvent> events) {
        trace(null, events, true);
    }

    public void onTraceImediateEventBySDK(String appId, List<TraceEvent> events) {
        trace(appId, events, true);
    }

    /** Keeps the parameters of a trace event under its digest until popTraceEvent. */
    public synchronized void cacheTraceEvent(String digest, String params) {
        // An empty digest is ignored, and a repeated digest replaces the parameters stored before.
        if (!TextUtils.isEmpty(digest)) {
            mTraceCache.put(digest, params);
        }
    }

    public synchronized void popTraceEvent(String digest) {
        mTraceCache.remove(digest);
    }

    public void getPierceParams(PierceParamsCallback callback) {
        if (callback == null) {
            return;
        }
        String traceId = TraceStash.getInstance().getTraceId();
        // The callback runs on the calling thread with whatever the cache holds for the current
        // trace id.
        callback.onPierceParams(TraceStash.getPierceParamCache().get(traceId));
    }

    public void getTraceId(TraceIdCallback callback) {
        if (callback != null) {
            callback.onTraceId(TraceStash.getInstance().getTraceId());
        }
    }

    public synchronized void refreshImei() {
        // Sets up the identifiers again; before init there is no context, and nothing happens.
        if (mContext != null) {
            mIdentifier.init(mContext);
        }
    }

    public synchronized void setResident(boolean resident) {
        mResident = resident;
    }

    public synchronized void setUserTag(String userTag) {
        mUserTag = userTag;
    }

    /** Wi-Fi only reporting for the app's own id. */
    public void setWifiReport() {
        // Marks as Wi-Fi only the policy of the default app id, or of "" when no id is set yet.
        ReportPolicyFactory.getInstance().getReportConfig(appId(null)).setWifiOnly(true);
    }
}
