package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_002_001_02_244

/**
 * The camera (dynamic) live text preview started: the same event as the static card show,
 * reported for the camera source.
 */
class Dynamic_Point_002_001_02_244Impl : Point_002_001_02_244() {
    fun start(isStart: Boolean) {
        mPointParams.clear()
        put("result", if (isStart) "1" else "0")
        put("type", TraceManager.instance.pointInfo.type)
        put("app_name", TraceManager.instance.getPackageName())
        onTraceDelayEvent()
    }
}
