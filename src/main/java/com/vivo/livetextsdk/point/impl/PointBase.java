/*
 * Collects one analytics event's string parameters and hands a snapshot of them to a reporting SDK
 * on a worker thread. Subclasses fill mPointParams through put and remove, then call
 * onTraceDelayEvent or onSingleDelayEvent. Both methods copy the map on the calling thread, so
 * puts made after the call do not change what the queued task sends. Inside the task,
 * TraceManager's getReportSdkAndInit picks the SDK, and the copied parameters are logged
 * afterwards.
 */
package com.vivo.livetextsdk.point.impl;

import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.utils.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PointBase {
    private static String TAG = "PointBase";
    protected String mAppId = "";
    protected String mEventId = "";
    /**
     * Backed by ConcurrentHashMap, so put, get or remove with a null key, or put with a null
     * value, throws NullPointerException.
     */
    protected Map<String, String> mPointParams = new ConcurrentHashMap<>();
    protected boolean isRecordLog = false;//是否开启打印记录每个埋点的增、删条件
    private ConcurrentHashMap<String, String> copy(Map<String, String> originMap){
        return new ConcurrentHashMap<>(originMap);
    }

    private boolean isMainSwitchOpen() {
        return true;
    }


    public void put(String key, String value){
        if (isRecordLog) {
            // The old value is read before the overwrite so the log shows both values, e.g.
            // beforeValue is null for a new key.
            recordLog(key, value, get(key));
        }
        mPointParams.put(key, value);
    }

    public String remove(String key){
        if (isRecordLog) {
            // A removal is logged as an empty new value next to the value being dropped.
            recordLog(key, "", get(key));
        }
        return mPointParams.remove(key);
    }

    public String get(String key){
        return mPointParams.get(key);
    }

    public String getName(){
        return mEventId;
    }

    /**
     * Joins the event id and every key/value pair of the given snapshot into one log line.
     */
    private void printBuriedPointLog(Map<String, String> pointParams) {
        StringBuilder builder = new StringBuilder();
        builder.append("printBuriedPointLog.eventId = " + mEventId);
        for (String key : pointParams.keySet()) {
            builder.append(", key = " + key + ", value = " + pointParams.get(key) + ",\t");
        }
        Log.l(TAG, "", builder.toString());
    }

    private void recordLog(String key, String value, String beforeValue){
        Log.i(TAG, "EventId = " + mEventId + ", key = " + key
                + ", value = " + value + ", beforeValue = " + beforeValue);
    }

    protected void clean() {
        Log.e(TAG, "clean");
    }

    protected void onSingleDelayEvent(long eventTime, long eventDuration) {
        if (isMainSwitchOpen()) {
            // The snapshot is taken before queueing because the task runs later, and by then
            // mPointParams may have been cleared or refilled by the next report.
            ConcurrentHashMap<String, String> curPointParams = copy(mPointParams);
            TraceWorkerThread.Companion.getInstance().runThread(new Runnable() {
                @Override
                public void run() {
                    // 1: VCode SDK, 2: VivoDataReport SDK
                    switch (TraceManager.Companion.getInstance().getReportSdkAndInit()) {
                        // A return value other than 1 or 2 reports nothing, yet the parameters are
                        // still logged below.
                        case 1:
                            VCodeUtils.INSTANCE.onSingleDelayEvent(mEventId, eventTime, eventDuration, curPointParams);
                            break;
                        case 2:
                            VivoDataReportUtils.INSTANCE.onSingleDelayEvent(mEventId, eventTime, eventDuration, curPointParams);
                            break;
                    }
                    printBuriedPointLog(curPointParams);
                }
            });
            // clean runs right after queueing, not after the task finishes, and here it only logs.
            clean();
        } else {
            Log.e(TAG, "onSingleDelayEvent.ignore event " + mEventId
                    + " due to switch is close");
        }
    }

    protected void onTraceDelayEvent() {
        if (isMainSwitchOpen()) {
            ConcurrentHashMap<String, String> curPointParams = copy(mPointParams);
            TraceWorkerThread.Companion.getInstance().runThread(new Runnable() {
                @Override
                public void run() {
                    // 1: VCode SDK, 2: VivoDataReport SDK
                    switch (TraceManager.Companion.getInstance().getReportSdkAndInit()) {
                        case 1:
                            Log.d(TAG, "VCodeUtils");
                            VCodeUtils.INSTANCE.onTraceDelayEvent(mEventId, curPointParams);
                            break;
                        case 2:
                            Log.d(TAG, "VivoDataReportUtils");
                            VivoDataReportUtils.INSTANCE.onTraceDelayEvent(mEventId, curPointParams);
                            break;
                    }
                    printBuriedPointLog(curPointParams);
                }
            });
            clean();
        } else {
            Log.e(TAG, "onTraceDelayEvent.ignore event " + mEventId
                    + " due to switch is close");
        }
    }
}
