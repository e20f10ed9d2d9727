package com.vivo.aisdk;

import com.vivo.aisdk.model.ApiStat;

/**
 * The one result callback of every SDK api: a result code (200 is success), its message, the
 * api type that answers, the call's timing and the result values (mostly one JSON string).
 */
public interface AISdkApiCallback {
    void onAiResult(int resultCode, String msg, int apiType, ApiStat apiStat, Object... result);
}
