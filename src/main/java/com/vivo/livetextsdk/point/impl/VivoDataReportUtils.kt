/*
 * Forwards events to VivoSDKTracker.onDelayEvent under the same fixed "244" code. The single-event
 * variant converts its start and end times to strings, and the trace variant passes a constant 2
 * along with the id and params.
 */
package com.vivo.livetextsdk.point.impl

import com.vivo.analytics.VivoSDKTracker
import com.vivo.analytics.single.SingleEvent
import com.vivo.analytics.trace.TraceEvent

object VivoDataReportUtils {
    fun onSingleDelayEvent(eventId: String, startTime: Long, endTime: Long, params: Map<String, String>) {
        VivoSDKTracker.onDelayEvent(
            "244",
            SingleEvent(
                eventId,
                startTime.toString(),
                endTime.toString(),
                params
            )
        )
    }

    fun onTraceDelayEvent(eventId: String, params: Map<String, String>) {
        VivoSDKTracker.onDelayEvent(
            "244",
            TraceEvent(eventId, 2, params)
        )
    }
}
