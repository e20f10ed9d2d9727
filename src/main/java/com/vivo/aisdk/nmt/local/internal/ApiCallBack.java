/*
 * Single-method callback through which a request's typed result is delivered.
 */
package com.vivo.aisdk.nmt.local.internal;

/**
 * 回调接口
 */
public interface ApiCallBack<T> {
    void onCallBack(T response);
}
