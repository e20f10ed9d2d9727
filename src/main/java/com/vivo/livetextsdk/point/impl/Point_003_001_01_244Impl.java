/*
 * Reports one event with type, app, trace id and trigger state from TraceManager, plus the
 * caller's card type, jump flag and result. Parameters from any earlier report are cleared first,
 * and the map is queued by onTraceDelayEvent.
 */
package com.vivo.livetextsdk.point.impl;

import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.point.data.Point_003_001_01_244;

public class Point_003_001_01_244Impl extends Point_003_001_01_244 {
    public void  report(Boolean isJumpto, String cardType, String recResult) {
        mPointParams.clear();
        TraceManager.Companion companion = TraceManager.Companion;
        put("type",companion.getInstance().getPointInfo().getType());
        put("app_name", companion.getInstance().getPackageName());
        put("app_activity", companion.getInstance().getActivityName());

        put("trace_id", companion.getInstance().getPointInfo().getTraceId());
        put("livetext_stat", companion.getInstance().isClickLiveTextButton() ? "1" : "0");//用来判断什么时候触发LiveText
        put("card_type", cardType);//实体卡片类型
        // isJumpto is unboxed here, so a null Boolean throws NullPointerException.
        put("is_jump", isJumpto ? "1" : "0");
        put("rec_result", recResult);
        onTraceDelayEvent();
    }
}
