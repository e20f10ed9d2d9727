package com.vivo.logbuffer.common.log

/**
 * Severity of a buffered log message, from the most verbose to the most severe.
 */
enum class LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR, WTF
}
