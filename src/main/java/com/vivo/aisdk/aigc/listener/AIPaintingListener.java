package com.vivo.aisdk.aigc.listener;

import com.vivo.aisdk.aigc.model.AIPaintingResult;

/**
 * Progress of a painting task: each new state of the task, or an error code (611xx, 612xx).
 */
public interface AIPaintingListener {
    void onResult(AIPaintingResult result);

    void onError(int code, String message);
}
