/*
 * One tracking event: the constructor calls PointBase's first, then assigns app id "244" and
 * EVENT_ID as its event id.
 */
package com.vivo.livetextsdk.point.data;

import com.vivo.livetextsdk.point.impl.PointBase;

public class Point_006_000_02_244 extends PointBase {
    public final static String EVENT_ID = "006|000|02|244";

    public Point_006_000_02_244() {
        super();
        mAppId  = "244";
        mEventId = EVENT_ID;
    }
}
