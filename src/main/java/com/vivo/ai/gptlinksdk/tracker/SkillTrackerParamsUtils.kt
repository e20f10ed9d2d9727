/*
 * Builds tracking values for a skill call and nests them in a Bundle. buildParams takes the
 * caller's package name from the Context. buildParamsToBundle stores those values plus two clock
 * readings under _passthrough/trackerBundle of the given Bundle, or of a new one.
 */
package com.vivo.ai.gptlinksdk.tracker

import android.content.Context
import android.os.Bundle
import android.os.SystemClock

object SkillTrackerParamsUtils {

    fun buildParams(
        appContext: Context,
        requestId: String,
        traceId: String,
        sessionId: String
    ): SkillTrackerParams {
        return SkillTrackerParams(
            from = appContext.packageName,
            requestId = requestId,
            traceId = traceId,
            sessionId = sessionId,
        )
    }

    fun buildParamsToBundle(bundle: Bundle?, trackerParams: SkillTrackerParams): Bundle {
        val trackerBundle = Bundle().apply {
            putLong("timeStamp", System.currentTimeMillis())
            putLong("elapsedTime", SystemClock.elapsedRealtime())
            putString("from", trackerParams.from) // 调用方的包名
            putString("trace_id", trackerParams.traceId) // 当前技能调用trace_id
            putString("request_id", trackerParams.requestId) // 当前技能调用request_id
            putString("session_id", trackerParams.sessionId) // 对话sessionId
        }

        // A null input yields a fresh Bundle. An existing _passthrough bundle keeps its other
        // keys, and only trackerBundle is replaced.
        val currentBundle = bundle ?: Bundle()
        val passThroughBundle = currentBundle.getBundle("_passthrough") ?: Bundle()
        passThroughBundle.putBundle("trackerBundle", trackerBundle)
        currentBundle.putBundle("_passthrough", passThroughBundle)

        return currentBundle
    }

}
