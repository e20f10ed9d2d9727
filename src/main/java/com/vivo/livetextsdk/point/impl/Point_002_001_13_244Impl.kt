/*
 * Sends a trace event with the recognition result, the uptime elapsed since TraceManager's
 * startCutoutTime, and its mCtime and mCPicPath.
 */
package com.vivo.livetextsdk.point.impl

import android.os.SystemClock

import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_002_001_13_244

class Point_002_001_13_244Impl : Point_002_001_13_244() {

    var requestTime: Long = 0L

    fun start(recResult: Int) {
        mPointParams.clear()
        put("rec_result", recResult.toString())
        // This is uptimeMillis, so startCutoutTime has to be an uptime value for the duration to
        // be meaningful.
        val endTime = SystemClock.uptimeMillis()
        put("duration", (endTime - TraceManager.instance.startCutoutTime).toString())
        put("ctime", TraceManager.instance.mCtime)
        put("save_path", TraceManager.instance.mCPicPath)
        onTraceDelayEvent()
    }
}
