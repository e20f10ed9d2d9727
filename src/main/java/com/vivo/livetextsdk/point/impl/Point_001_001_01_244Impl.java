/*
 * Fills app_name from the LiveTextManager context's package name, type from TraceManager's point
 * info and a fixed sdk_ver, then queues the event via onTraceDelayEvent; keys already in
 * mPointParams are sent as well, since the map is not cleared.
 */
package com.vivo.livetextsdk.point.impl;

import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.point.data.Point_001_001_01_244;

public class Point_001_001_01_244Impl extends Point_001_001_01_244 {
    public void  report() {
        put("app_name", LiveTextManager.Companion.getInstance().getContext().getPackageName());
        put("type", TraceManager.Companion.getInstance().getPointInfo().getType());
        put("sdk_ver", "4.3.0.0");
        onTraceDelayEvent();
    }
}
