/*
 * Describes the tracking event "002|004|210|244" for app id 244. The constructor sets the
 * inherited ids, and one key names the selected subject count.
 */
package com.vivo.livetextsdk.point.data;

import com.vivo.livetextsdk.point.impl.PointBase;

public class Point_002_004_210_244 extends PointBase {
    public final static String EVENT_ID = "002|004|210|244";

    // 本埋点独有常量
    public final static String SELECTED_SUBJECT_NUM = "selected_subject_num";

    public Point_002_004_210_244() {
        super();
        mAppId  = "244";
        mEventId = EVENT_ID;
    }
}
