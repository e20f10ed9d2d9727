package com.vivo.livetextsdk.point.data;

import com.vivo.livetextsdk.point.impl.PointBase;

/**
 * Describes the tracking event "007|001|02|244" for app id 244. The constructor sets the inherited
 * ids, and the constants name the keys for type, trace id, drag random id, function type and total
 * subject count.
 */
public class Point_007_001_02_244 extends PointBase {
    public final static String EVENT_ID = "007|001|02|244";

    // 全局常量
    public final static String TYPE = "type";

    public static final String VALUE_TYPE_2 = "2";
    public static final String VALUE_TYPE_3 = "3";
    // 本埋点独有常量
    public final static String ARG_NAME_TRACE_ID = "trace_id";
    public final static String DRAG_RANDOM_ID = "drag_random_id";
    public final static String FUNC_TYPE = "func_type";
    /**
     * The two values defined for the func_type key: drag or menu.
     */
    public static final String VALUE_FUNC_TYPE_DRAG = "drag";
    public static final String VALUE_FUNC_TYPE_MENU = "menu";
    public final static String TOTAL_SUBJECT_NUM = "total_subject_num";

    public Point_007_001_02_244() {
        super();
        mAppId  = "244";
        mEventId = EVENT_ID;
    }
}
