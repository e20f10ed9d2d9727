/*
 * Supplies the fallback printer, which embeds the message's toString text after a fixed prefix.
 */
@file:JvmName("LogMessageImplKt")

package com.vivo.logbuffer.common.log

val defaultPrinter: (LogMessage) -> String = { "Unknown message: $it" }
