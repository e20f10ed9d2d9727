/*
 * Clears the map, records a button name, the two subject counts and the current trace id and type,
 * then sends the event.
 */
package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_007_001_01_244

class Point_007_001_01_244Impl : Point_007_001_01_244() {
    fun start(btn: String, count: Int, totalCount: Int) {
        mPointParams.clear()
        put("selected_subject_num", totalCount.toString())
        put("btn", btn)
        put("total_subject_num", count.toString())
        put("trace_id", TraceManager.instance.pointInfo.traceId)
        put("type", TraceManager.instance.pointInfo.type)
        onTraceDelayEvent()
    }
}
