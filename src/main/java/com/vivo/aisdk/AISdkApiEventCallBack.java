package com.vivo.aisdk;

import com.vivo.aisdk.model.ApiStat;

/**
 * Callback of a streamed api: one call per server event (its id, event type and data); the
 * close event ends the stream.
 */
public interface AISdkApiEventCallBack {
    void onResult(String id, String eventType, int apiType, ApiStat apiStat, Object... data);
}
