package com.vivo.aisdk.cv.local.internal;

/**
 * 统一回调
 * @param <T> 回调数据类型
 */
public interface ApiCallBack<T> {

    /**
     * 回调方法
     */
    void onCallBack(T result);
}
