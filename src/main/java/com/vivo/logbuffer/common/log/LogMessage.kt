/*
 * Declares a log message type that exposes one nullable string slot.
 */
package com.vivo.logbuffer.common.log

interface LogMessage {
    val str1: String?
}
