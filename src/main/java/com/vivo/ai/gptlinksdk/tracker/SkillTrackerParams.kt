/*
 * Holds caller package, request, trace and session IDs for tracking.
 */
package com.vivo.ai.gptlinksdk.tracker

data class SkillTrackerParams(
    var from: String,
    var requestId: String,
    var traceId: String,
    var sessionId: String,
)
