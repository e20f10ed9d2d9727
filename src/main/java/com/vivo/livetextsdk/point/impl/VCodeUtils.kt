/*
 * Forwards events to the vcode Tracker. Both methods wrap the id and params with the same fixed
 * "244" first argument and submit them at once.
 */
package com.vivo.livetextsdk.point.impl

import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.SingleEvent
import com.vivo.vcode.bean.TraceEvent

object VCodeUtils {
    fun onSingleDelayEvent(eventId: String, startTime: Long, endTime: Long, params: Map<String, String>) {
        Tracker.onSingleEvent(
            SingleEvent(
                "244",
                eventId,
                startTime,
                endTime,
                params
            )
        )
    }

    fun onTraceDelayEvent(eventId: String, params: Map<String, String>) {
        Tracker.onTraceEvent(TraceEvent("244", eventId, params))
    }
}
