/*
 * Sends a share trace event with the target app, its activity, and the page type and trace id from
 * TraceManager. When mIsClickCutoutShare is set, it also reports the same target through the
 * cutout share tracker and clears the flag so that this happens once.
 */
package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_002_003_01_244

class Point_002_003_01_244Impl : Point_002_003_01_244() {

    fun report(shareAppName: String, shareAppActity: String) {
        mPointParams.clear()
        put("type", TraceManager.instance.pointInfo.type)
        put("share_app_activity", shareAppActity)
        put("share_app_name", shareAppName)
        put("trace_id", TraceManager.instance.pointInfo.traceId)
        if (TraceManager.instance.mIsClickCutoutShare) {
            run {
                TraceManager.instance.getCutoutShareClickImpl().start(shareAppName, shareAppActity)
                TraceManager.instance.mIsClickCutoutShare = false
            }
        }

        onTraceDelayEvent()
    }
}
