/*
 * Sends one trace event with the given duration and return value as strings, after clearing
 * earlier fields.
 */
package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.point.data.Point_00002_244

class Point_00002_244Impl : Point_00002_244() {

    fun report(duration: Long, returnValue: Int) {
        mPointParams.clear()
        put("duration", duration.toString())
        put("return_value", returnValue.toString())
        onTraceDelayEvent()
    }
}
