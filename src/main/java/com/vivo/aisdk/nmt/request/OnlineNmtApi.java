package com.vivo.aisdk.nmt.request;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.PendingException;

/**
 * The online translation calls. Text translation is the one call that goes through the
 * scheduler (submit); the other calls are made directly.
 */
public interface OnlineNmtApi extends RequestScheduler {

    void translate(Request request);

    void queryAvailableLanguage(Request request);

    void translateImage(Request request);

    void detectLanguage(Request request);

    void suggest(Request request);

    void release();

    @Override
    default void submit(Request request) throws PendingException {
        translate(request);
    }

    @Override
    default void cancel(Request request) throws PendingException {
        if (request != null) {
            request.setCancel();
        }
    }

    @Override
    default void clear() {
        release();
    }
}
