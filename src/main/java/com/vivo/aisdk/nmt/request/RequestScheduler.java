package com.vivo.aisdk.nmt.request;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.PendingException;

/**
 * 请求调度器
 */
public interface RequestScheduler {
    /**
     *
     * @param request 提交请求
     */
    void submit(Request request) throws PendingException;

    /**
     * 取消请求
     */
    void cancel(Request request) throws PendingException;

    /**
     * 清除所有请求
     */
    void clear();
}
