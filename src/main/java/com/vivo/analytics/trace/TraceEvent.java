/*
 * Models one trace event that can link to a parent and a child event, and round-trips through JSON
 * under the keys event_time, nt, event_id, trace_id, userid, params and preparams. toJson writes
 * only the fields that are set, and setData reads the same keys back. mCommitPierceParams travels
 * as preparams, while mPierceParams is never serialized. Pierce params are accepted only once the
 * task type is TYPE_JUMP, and setTraceId assigns the trace id only while it is still empty.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.DebugLog;
import com.vivo.analytics.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trace事件数据，可与JSON互相转换。
 */
@NoPorGuard
public class TraceEvent extends BaseTraceEvent {
    private boolean isStandardMode = false;

    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_JUMP = 2;


    /**
     * Commit pierce params are serialized as preparams; the plain pierce params are kept in memory
     * only.
     */
    private Map<String, String> mCommitPierceParams;
    private Map<String, String> mPierceParams;
    private String mTraceId = "";
    /**
     * -1 marks that no time is set; toJson then leaves out event_time and logs instead.
     */
    private long mTime = -1l;
    private String mEventId;
    /**
     * Stays TYPE_UNKNOW until the constructor or setTaskType gives it a value; setPierceParams
     * checks it against TYPE_JUMP.
     */
    private int mTaskType = TYPE_UNKNOW;
    private int mReportType = -1;
    private Map<String, String> mParams;
    private String mNetType;
    private String mAccountName;

    private TraceEvent mChildEvent;
    private TraceEvent mParentEvent;
    private boolean mIsInterceptPierce;        // 是否拦截透传参数

    TraceEvent() {

    }

    TraceEvent(String eventId) {
        this();
        this.mEventId = eventId;
    }

    /**
     * Assigns the trace id directly, bypassing the only-if-empty rule of setTraceId.
     */
    TraceEvent(String eventId, Map<String, String> params, String traceId) {
        this();
        this.mEventId = eventId;
        assignmentParams(params);
        this.mTraceId = traceId;
    }

    public TraceEvent(String eventId, int eventType, Map<String, String> params) {
        this();
        this.mEventId = eventId;
        assignmentParams(params);
        this.mTaskType = eventType;
    }

    /**
     * Null or empty params leave mParams null, so toJson emits no params key; a non-empty map is
     * copied.
     */
    private void assignmentParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            mParams = new HashMap<>(params);
        }
    }

    private void setParentEvent(TraceEvent event) {
        mParentEvent = event;
    }

    boolean containsCommitPierceParams() {
        return mCommitPierceParams != null;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public TraceEvent getChildEvent() {
        return mChildEvent;
    }

    @Override
    public String getData(String microTrac) {
        return toJson().toString();
    }

    public String getEventId() {
        return mEventId;
    }

    public int getEventType() {
        return mTaskType;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public TraceEvent getParentEvent() {
        return this.mParentEvent;
    }

    Map<String, String> getPierceParams() {
        return this.mPierceParams;
    }

    public int getReportType() {
        return this.mReportType;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public boolean isInterceptPierce() {
        return this.mIsInterceptPierce;
    }

    public boolean isStandardMode() {
        return isStandardMode;
    }

    void setAccountName(String name) {
        this.mAccountName = name;
    }

    /**
     * Also points the child back at this event, so a null child throws NullPointerException.
     */
    public void setChildEvent(TraceEvent childEvent) {
        this.mChildEvent = childEvent;
        this.mChildEvent.setParentEvent(this);
    }

    public void setCommitPierceParams(Map<String, String> commitPierceParams) {
        this.mCommitPierceParams = commitPierceParams;
    }

    /**
     * Overwrites time, net type, event id, trace id and account name from the JSON. A
     * JSONException stops parsing midway and is only printed, so fields read before it keep their
     * new values and the rest keep their old ones.
     */
    @Override
    public void setData(String charSequence) {
        try {
            JSONObject jsonObj = new JSONObject(charSequence);
            mTime = JsonUtil.optLong("event_time", jsonObj);
            mNetType = JsonUtil.optString("nt", jsonObj, null);
            mEventId = JsonUtil.optString("event_id", jsonObj, null);
            mTraceId = JsonUtil.optString("trace_id", jsonObj, null);
            mAccountName = JsonUtil.optString("userid", jsonObj, null);
            if (jsonObj.has("params")) {
                final JSONObject param = JsonUtil.optJSONObject("params", jsonObj);
                final JSONArray names = param.names();
                int keysNum = 0;
                if (names != null) {
                    keysNum = names.length();
                }
                // A map is created only when there are keys; an empty params object leaves any
                // earlier mParams in place.
                if (keysNum > 0) {
                    mParams = new HashMap<>();
                }
                for (int i = 0; i < keysNum; ++i) {
                    final String key = names.getString(i);
                    mParams.put(key, JsonUtil.optString(key, param, null));
                }
            }
            if (jsonObj.has("preparams")) {
                final JSONObject preParams = JsonUtil.optJSONObject("preparams", jsonObj);
                final JSONArray names = preParams.names();
                int keysNum = 0;
                if (names != null) {
                    keysNum = names.length();
                }
                if (keysNum > 0) {
                    // Same rule as params: an empty preparams object keeps the previous map.
                    mCommitPierceParams = new HashMap<>();
                }
                for (int i = 0; i < keysNum; ++i) {
                    final String key = names.getString(i);
                    final String value = JsonUtil.optString(key, preParams, null);
                    mCommitPierceParams.put(key, value);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setInterceptPierce(boolean isInterceptPierce) {
        this.mIsInterceptPierce = isInterceptPierce;
    }

    public void setNetType(String netType) {
        this.mNetType = netType;
    }

    public void setParams(Map<String, String> params) {
        this.mParams = params;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        // Order of calls matters: setTaskType(TYPE_JUMP) must come first, otherwise the params are
        // dropped with a debug log and mPierceParams keeps its value.
        if (this.mTaskType != TYPE_JUMP) {
            DebugLog.log("透传参数只能在跳转事件中使用");
            return;
        }
        this.mPierceParams = pierceParams;
    }

    public void setReportType(int reportType) {
        this.mReportType = reportType;
    }

    public void setStandardMode(boolean standardMode) {
        this.isStandardMode = standardMode;
    }

    public void setTaskType(int taskType) {
        this.mTaskType = taskType;
    }

    @Override
    public void setTime(long time) {

        this.mTime = time;
    }

    public void setTraceId(String traceId) {
        // Set once: mTraceId starts as "", so setTraceId("a") followed by setTraceId("b") leaves
        // "a". The constructor and setData can still overwrite it.
        if (TextUtils.isEmpty(this.mTraceId)) {
            this.mTraceId = traceId;
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            if (mTime != -1l) {
                object.put("event_time", mTime);
            } else {
                DebugLog.log("获取时间异常");
            }

            if (!TextUtils.isEmpty(mNetType)) {
                object.put("nt", mNetType);
            }

            if (!TextUtils.isEmpty(mEventId)) {
                object.put("event_id", mEventId);
            }

            if (!TextUtils.isEmpty(mTraceId)) {
                object.put("trace_id", mTraceId);
            }

            if (!TextUtils.isEmpty(mAccountName)) {
                object.put("userid", mAccountName);
            }

            if (mParams != null) {
                Set<String> keys = mParams.keySet();
                JSONObject params = new JSONObject();
                String value;
                // An empty map writes no params key, the same as a null one.
                if (keys.size() > 0) {
                    for (String key : keys) {
                        // String.valueOf turns a null value into the text "null", so such keys are
                        // still written.
                        value = String.valueOf(mParams.get(key));
                        if (value == null){
                            value = "null";
                        }
                        params.put(key, value);
                    }
                    object.put("params", params);
                }

            }
            if (mCommitPierceParams != null) {
                final Set<String> keys = mCommitPierceParams.keySet();
                if (keys.size() > 0) {
                    JSONObject pre_params = new JSONObject();
                    for (String key : keys) {
                        // Values go in unconverted. org.json's put removes the key when the value
                        // is null, so null pre-params are dropped rather than written as "null"
                        // the way params are.
                        pre_params.put(key, mCommitPierceParams.get(key));
                    }
                    object.put("preparams", pre_params);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public String toString() {
        // Reports only the params count, 0 when null.
        return "TraceEvent [mEventId=" + mEventId + ", mParams size is " + (mParams == null ? 0 : mParams.size()) + ", mTraceId=" + mTraceId + ", mTime=" + mTime + "]";
    }

}
