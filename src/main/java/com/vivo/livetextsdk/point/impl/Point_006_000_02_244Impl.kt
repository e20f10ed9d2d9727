/*
 * Reports a recognition result with its state code and the app it ran against. multiWinStart adds
 * multi-window details and takes the app from TraceManager's multi-window getters, without
 * clearing the map first. start clears the map and, when one is set, prefers
 * LiveTextConfig.backgroundComponent over TraceManager as the source of the app name.
 */
package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_006_000_02_244

class Point_006_000_02_244Impl : Point_006_000_02_244() {
    fun multiWinStart(startTime: Long, state: Int) {
        // Stored as given, so the caller passes the duration itself rather than a start timestamp.
        put("rec_dur", startTime.toString())
        put("split_screen_stat", TraceManager.instance.pointInfo.getMultiScreenState())
        put("small_window_stat", TraceManager.instance.pointInfo.getVivoFreeformTasksInfoInScreen())
        // Only 1 and 2 keep their own codes; any other value, including 0 or a negative number, is
        // reported as "0".
        put(
            "result", when (state) {
                1 -> "1"
                2 -> "2"
                else -> "0"
            }
        )
        put("type", TraceManager.instance.pointInfo.type)
        put("app_name", TraceManager.instance.getMultiPackageName())
        put("app_activity", TraceManager.instance.getMultiActivityName())
        onTraceDelayEvent()
    }

    fun start(state: Int) {
        mPointParams.clear()
        put(
            "result", when (state) {
                1 -> "1"
                2 -> "2"
                else -> "0"
            }
        )
        put("type", TraceManager.instance.pointInfo.type)
        // The component's package and class name take the place of the foreground app values.
        if (LiveTextConfig.backgroundComponent != null) {
            put("app_name", LiveTextConfig.backgroundComponent?.packageName)
            put("app_activity", LiveTextConfig.backgroundComponent?.className)
        } else {
            put("app_name", TraceManager.instance.getPackageName())
            put("app_activity", TraceManager.instance.getActivityName())
        }
        onTraceDelayEvent()
    }
}
