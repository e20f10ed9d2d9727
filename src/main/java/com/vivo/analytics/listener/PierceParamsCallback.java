package com.vivo.analytics.listener;

import java.util.Map;

/**
 * Receives the pass-through (pierce) parameters cached for the current trace.
 */
public interface PierceParamsCallback {
    void onPierceParams(Map<String, String> params);
}
