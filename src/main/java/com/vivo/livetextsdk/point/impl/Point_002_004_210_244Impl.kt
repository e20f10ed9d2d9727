/*
 * Sends a trace event with selectedNumber, which callers set beforehand, as selected_subject_num.
 */
package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.point.data.Point_002_004_210_244

class Point_002_004_210_244Impl : Point_002_004_210_244() {

    var selectedNumber = 0;

    fun start() {
        mPointParams.clear()
        put("selected_subject_num", selectedNumber.toString())
        onTraceDelayEvent()
    }
}
