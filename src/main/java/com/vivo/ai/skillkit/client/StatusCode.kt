package com.vivo.ai.skillkit.client

/**
 * The state of a skill call as SkillCallback reads it from the result's "retCode"
 * (-1 unknown, 0 success, 1 failed, 2 cancelled, 3 running).
 */
enum class StatusCode(val value: Int) {
    UNKNOWN(-1),
    SUCCESS(0),
    FAILED(1),
    CANCELLED(2),
    RUNNING(3)
}
