package com.vivo.aisdk.base;

/**
 * Result of one inner request (an HTTP call or an IPC call): a success value or an error code.
 */
public interface AISdkCallback<T> {
    void onSuccess(T result);

    void onError(int code, String msg);
}
