package com.vivo.analytics.listener;

/**
 * Receives the current trace id ("" when no trace is open).
 */
public interface TraceIdCallback {
    void onTraceId(String traceId);
}
