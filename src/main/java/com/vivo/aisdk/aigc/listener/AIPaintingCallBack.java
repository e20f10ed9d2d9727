package com.vivo.aisdk.aigc.listener;

/**
 * The app's callback of a painting client: each new state of the task, or an error.
 */
public interface AIPaintingCallBack<T> {
    void onResult(T result);

    void onError(int code, String message);
}
