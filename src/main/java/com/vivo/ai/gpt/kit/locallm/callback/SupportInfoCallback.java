/*
 * Receives the outcome of a support-info request: a SupportInfo, or a failure code and message,
 * each with its request id.
 */
package com.vivo.ai.gpt.kit.locallm.callback;

import com.vivo.ai.gpt.kit.locallm.SupportInfo;

/**
 * Answer of ILocalLM.getSupportInfo.
 */
public interface SupportInfoCallback {
    void onSuccess(String requestId, SupportInfo supportInfo);

    void onFail(String requestId, int code, String msg);
}
