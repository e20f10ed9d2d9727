/*
 * Describes the tracking event "002|001|13|244" for app id 244. The constructor sets the inherited
 * app and event ids, and the constants name the save path, ctime, duration and recognition result
 * keys.
 */
package com.vivo.livetextsdk.point.data;

import com.vivo.livetextsdk.point.impl.PointBase;

public class Point_002_001_13_244 extends PointBase {
    public final static String EVENT_ID = "002|001|13|244";

    // 本埋点独有常量
    public final static String SAVE_PATH = "save_path";
    public final static String CTIME = "ctime";
    public final static String DURATION = "duration";
    public final static String REC_RESULT = "rec_result";

    public Point_002_001_13_244() {
        super();
        mAppId  = "244";
        mEventId = EVENT_ID;
    }

}
