/*
 * Defines an immutable log entry with a level, a tag, a timestamp, a printer that formats it, an
 * optional exception and generic string, number and boolean slots.
 */
package com.vivo.logbuffer.common.log

data class LogMessageImpl(
        val level: LogLevel,
        val tag: String,
        val timestamp: Long,
        val messagePrinter: (LogMessage) -> String,
        val exception: Throwable?,
        override val str1: String?,
        val str2: String?,
        val str3: String?,
        val int1: Int,
        val int2: Int,
        val long1: Long,
        val long2: Long,
        val double1: Double,
        val bool1: Boolean,
        val bool2: Boolean,
        val bool3: Boolean,
        val bool4: Boolean
) : LogMessage {
    companion object {
        /**
         * Builds a new entry on each call: DEBUG level, a placeholder tag, zero timestamp, the
         * shared default printer, and every other slot null, zero or false.
         */
        fun getDefault(): LogMessageImpl = LogMessageImpl(
                LogLevel.DEBUG, "UnknownTag",0L,
                defaultPrinter, null, null, null, null,
                0, 0, 0L, 0L,0.0,
                bool1 = false, bool2 = false,
                bool3 = false, bool4 = false
        )
    }
}
