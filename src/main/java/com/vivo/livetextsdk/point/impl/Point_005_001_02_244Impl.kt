package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_005_001_02_244

/**
 * The camera (dynamic) live text result was shown; result is "1" when text was found.
 */
class Point_005_001_02_244Impl : Point_005_001_02_244() {
    fun start(hasResult: Boolean) {
        mPointParams.clear()
        put("result", if (hasResult) "1" else "0")
        put("type", TraceManager.instance.pointInfo.type)
        put("app_name", TraceManager.instance.getPackageName())
        onTraceDelayEvent()
    }
}
