/*
 * Sends analytics events to the Tracker through one lazily created reporter. Callers pass an event
 * id, usually one of the companion's codes, plus string arguments. reportEvent checks the switch
 * in KitConfig.vCodeParams, and only when the switch allows it does submitEvent build a
 * SingleEvent and hand it to the Tracker on the TaskExecutor.
 */
package com.vivo.ai.gpt.kit.vcode

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.SingleEvent
import app.translator.util.TaskExecutor

class VCodeReporter private constructor() {

    companion object {
        private val tag = "VCodeReporter"

        val instance: VCodeReporter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {  // lazy委托模式实现安全的单例类
            VCodeReporter()
        }

        const val modelId = "S816"
        /**
         * Each code is modelId, a pipe and an event number joined at compile time; it stays
         * private, so callers reach it only through the matching getter below.
         */
        private const val eventCode10001 = "$modelId|10001"
        private const val eventCode10002 = "$modelId|10002"
        private const val eventCode10003 = "$modelId|10003"
        private const val eventCode10004 = "$modelId|10004"

        private const val eventCode10006 = "$modelId|10006"

        private const val eventCode10009 = "$modelId|10009"

        private const val eventCode10010 = "$modelId|10010"

        private const val eventCode10011 = "$modelId|10011"

        fun getEventCode10001(): String { return eventCode10001 }
        fun getEventCode10002(): String { return eventCode10002 }
        fun getEventCode10003(): String { return eventCode10003 }
        fun getEventCode10004(): String { return eventCode10004 }
        fun getEventCode10006(): String { return eventCode10006 }
        fun getEventCode10009(): String { return eventCode10009 }
        fun getEventCode10010(): String { return eventCode10010 }
        fun getEventCode10011(): String { return eventCode10011 }
    }

    /**
     * The event is sent when isOpenKitVCode is absent or is exactly "true"; "false", "TRUE" or ""
     * suppress it. The modelId parameter shadows the companion constant, so the default has to
     * name Companion explicitly.
     */
    fun reportEvent(eventId: String, args: Map<String, String> = emptyMap(), modelId: String = Companion.modelId) {
        if (!KitConfig.vCodeParams.containsKey("isOpenKitVCode") || "true" == KitConfig.vCodeParams["isOpenKitVCode"]) {
            submitEvent(modelId, eventId, args)
        }
    }

    private fun submitEvent(modelId: String, eventId: String, args: Map<String, String>) {
        // Runs on the app's TaskExecutor, off the caller's thread, so the timestamp is taken
        // when the task runs, not when reportEvent was called.
        TaskExecutor.getInstance().execute({
            val singleEvent = SingleEvent(modelId, eventId, System.currentTimeMillis(), 0, args)
            Tracker.onSingleEvent(singleEvent)
        })
    }
}
