/*
 * Reports a button event with the pressed btn value and the mapped source and target languages,
 * alongside rec_type, app, activity, trace id and trigger state. Earlier parameters are cleared,
 * and the map is queued by onTraceDelayEvent.
 */
package com.vivo.livetextsdk.point.impl;

import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.point.data.Point_004_002_01_244;
import com.vivo.livetextsdk.utils.PointUtils;

public class Point_004_002_01_244Impl extends Point_004_002_01_244 {
    public void  report(String btn, String srcLangText, String tarLangText) {
        mPointParams.clear();
        TraceManager.Companion companion = TraceManager.Companion;
        if (companion.getInstance().getPointInfo().isStatic()) {
            put("rec_type", "static");
            if (companion.getInstance().getPointInfo().isMantleViewVisible() == 0) {
                put("type", "2");
            } else {
                put("type", "1");
            }
        } else {
            put("rec_type", "dynamic");
            put("type", "2");
        }
        put("app_name", companion.getInstance().getPackageName());
        // The activity name here comes from the point info, not from TraceManager's own
        // getActivityName, which the other reports use.
        put("app_activity",  companion.getInstance().getPointInfo().getActivityName());
        put("trace_id", companion.getInstance().getPointInfo().getTraceId());
        put("btn", btn);
        put("src_lang", PointUtils.getTranslateDirection(srcLangText));
        put("tar_lang", PointUtils.getTranslateDirection(tarLangText));

        // Replaces the type set in the branch above with the point-info type.
        put("type",  companion.getInstance().getPointInfo().getType());
        put("livetext_stat", companion.getInstance().isClickLiveTextButton() ? "1" : "0");//用来判断什么时候触发LiveText
        onTraceDelayEvent();
    }
}
