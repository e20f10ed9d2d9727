package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_002_001_30_244

/**
 * Closing the live text result: reports the source type and the app that showed it.
 */
class Point_002_001_30_244Impl : Point_002_001_30_244() {
    fun start() {
        mPointParams.clear()
        put("type", TraceManager.instance.pointInfo.type)
        put("app_name", TraceManager.instance.getPackageName())
        put("app_activity", TraceManager.instance.getActivityName())
        onTraceDelayEvent()
    }
}
