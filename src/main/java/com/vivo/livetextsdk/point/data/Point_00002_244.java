/*
 * Describes the tracking event "00002|244" for app id 244. The constructor fixes both ids on the
 * inherited fields, and the constants name its parameter keys.
 */
package com.vivo.livetextsdk.point.data;

import com.vivo.livetextsdk.point.impl.PointBase;

public class Point_00002_244 extends PointBase {
    public final static String EVENT_ID = "00002|244";

    // 全局常量
    public final static String RETURN_VALUE = "return_value";

    // 本埋点独有常量
    public final static String ARG_NAME_DUR = "duration"; //本次点击区域的对象识别的耗时

    public Point_00002_244() {
        super();
        mAppId  = "244";
        mEventId = EVENT_ID;
    }
}
