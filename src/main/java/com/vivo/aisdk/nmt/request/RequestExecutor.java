/*
 * Extends the scheduler's submit, cancel and clear with execute and retry for a single request,
 * and each of these may throw PendingException.
 */
package com.vivo.aisdk.nmt.request;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.PendingException;

public interface RequestExecutor extends RequestScheduler {

    /**
     * 执行
     */
    void execute(Request request) throws PendingException;

    /**
     * 重新执行
     */
    void retry(Request request) throws PendingException;
}
