package com.vivo.livetextsdk.point.data;

import com.vivo.livetextsdk.point.impl.PointBase;

/**
 * Describes the tracking event "007|002|01|244" for app id 244. The constructor sets the inherited
 * ids, and the constants name the keys for type, trace id, button, and the share target's activity
 * and app name.
 */
public class Point_007_002_01_244 extends PointBase {
    public final static String EVENT_ID = "007|002|01|244";

    // 全局常量
    public final static String TYPE = "type";
    // 本埋点独有常量
    public final static String ARG_NAME_TRACE_ID = "trace_id";
    public final static String ARG_NAME_BTN = "btn"; //点击的按钮的id
    public final static String ARG_NAME_SHARE_APP_ACTIVITY = "share_app_activity";
    public final static String ARG_NAME_SHARE_APP_NAME = "share_app_name";

    /**
     * The two values defined here for the "type" key.
     */
    public final static String VALUE_TYPE_2 = "2";
    public final static String VALUE_TYPE_3 = "3";

    public Point_007_002_01_244() {
        super();
        mAppId  = "244";
        mEventId = EVENT_ID;
    }
}
