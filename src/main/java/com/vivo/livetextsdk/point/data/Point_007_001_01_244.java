package com.vivo.livetextsdk.point.data;

import com.vivo.livetextsdk.point.impl.PointBase;

/**
 * Describes the tracking event "007|001|01|244" for app id 244. The constructor sets the inherited
 * app and event ids, and the constants name the keys for type, trace id, button, and selected and
 * total subject counts.
 */
public class Point_007_001_01_244 extends PointBase {
    public final static String EVENT_ID = "007|001|01|244";

    // 全局常量
    public final static String TYPE = "type";

    // 本埋点独有常量
    public final static String ARG_NAME_TRACE_ID = "trace_id"; //本次框选互动的标记
    public final static String ARG_NAME_BTN = "btn"; //点击的按钮的id
    public final static String SELECTED_SUBJECT_NUM = "selected_subject_num";  //框选的对象数
    public final static String TOTAL_SUBJECT_NUM = "total_subject_num";
    /**
     * The two values defined here for the "type" key.
     */
    public static final String VALUE_TYPE_2 = "2";
    public static final String VALUE_TYPE_3 = "3";

    public Point_007_001_01_244() {
        super();
        mAppId  = "244";
        mEventId = EVENT_ID;
    }
}
