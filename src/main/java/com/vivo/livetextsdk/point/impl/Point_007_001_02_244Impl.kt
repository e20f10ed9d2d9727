/*
 * Reports how subjects were taken out, with the total count and trace info. Each method clears the
 * map first; startDrag tags the event "drag" and adds the caller's random id, while startMenu tags
 * it "menu" and adds no id.
 */
package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_007_001_02_244

class Point_007_001_02_244Impl : Point_007_001_02_244() {
    fun startDrag(count: Int, random_id: String) {
        mPointParams.clear()
        put("total_subject_num", count.toString())
        put("trace_id", TraceManager.instance.pointInfo.traceId)
        put("func_type", "drag")
        put("drag_random_id", random_id)
        put("type", TraceManager.instance.pointInfo.type)
        onTraceDelayEvent()
    }

    fun startMenu(count: Int) {
        mPointParams.clear()
        put("total_subject_num", count.toString())
        put("trace_id", TraceManager.instance.pointInfo.traceId)
        put("func_type", "menu")
        put("type", TraceManager.instance.pointInfo.type)
        onTraceDelayEvent()
    }
}
