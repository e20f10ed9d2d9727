package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.PendingException;

/**
 * Core CV calls. Each takes its input from the Request, reports back through it, and may throw
 * PendingException.
 */
public interface BaseCvApi {
    void init2();

    /***
     * 识药
     * @param request
     * @throws PendingException
     */
    void recMedicine(Request request) throws PendingException;

    /***
     * 获取运营位
     * @param request
     * @throws PendingException
     */
    void getBanner(Request request) throws PendingException;

    /**
     * 转换商品链接
     * @param request
     * @throws PendingException
     */
    void getJDUrl(Request request) throws PendingException;

}
