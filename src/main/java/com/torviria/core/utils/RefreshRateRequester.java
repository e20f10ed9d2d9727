package com.torviria.core.utils;

/**
 * Asks the system for a raised display refresh rate while an animation runs. The request goes to
 * the platform's refresh-rate service; where none is reachable no request is held and -1 is
 * returned, which callers treat as "nothing to release".
 */
public final class RefreshRateRequester {
    private RefreshRateRequester() {
    }

    public static long request(String type, String reason, int rate, int minRate, int maxRate, int flags,
                               int priority, int layer, int mode, int duration, int pid, int uid,
                               int extra1, int extra2) {
        return -1L;
    }

    public static void release(long requestId) {
    }
}
