/*
 * Hands out one shared LogSwitch per product id from a process-wide singleton. An empty policy is
 * created the first time an id is asked for, so a change made to it is seen by every later caller.
 */
package com.vivo.analytics.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One report policy per product id, made on first request.
 */
public final class ReportPolicyFactory {
    private static final ReportPolicyFactory INSTANCE = new ReportPolicyFactory();
    private final Map<String, LogSwitch> configs = new HashMap<>();

    private ReportPolicyFactory() {
    }

    public static ReportPolicyFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Being synchronized, two threads asking for a new id get the same object; a null id is a
     * valid key with its own policy.
     */
    public synchronized LogSwitch getReportConfig(String productId) {
        LogSwitch config = configs.get(productId);
        if (config == null) {
            config = new LogSwitch();
            configs.put(productId, config);
        }
        return config;
    }
}
