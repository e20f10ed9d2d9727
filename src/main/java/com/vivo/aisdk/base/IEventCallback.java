package com.vivo.aisdk.base;

/**
 * Events of a streamed (server-sent events) inner request.
 */
public interface IEventCallback<T, R> {
    void onOpen(T tag, R r);

    void onEvent(String eventSource, String eventName, String data, R r);

    void onClosed(R r);

    void onFailure(int resCode, String errorMsg, T tag, R r);
}
