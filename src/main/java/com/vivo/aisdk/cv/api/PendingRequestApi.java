/*
 * Contract for handling a pending request: await its result, resume it, or cancel it; each may
 * throw PendingException.
 */
package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.PendingException;

public interface PendingRequestApi {

    void awaitResult(Request request) throws PendingException;

    void resumePending(Request request) throws PendingException;

    void cancelPending(Request request) throws PendingException;
}
