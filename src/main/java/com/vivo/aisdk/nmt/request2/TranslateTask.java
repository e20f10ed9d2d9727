/*
 * Base for the translation tasks. It starts a tracking record at construction and reads the
 * recycle-image flag from request params. On finish it stamps the end time and sends the record to
 * DataTrackerHelper. The lock is static, so every subclass instance synchronises on one object.
 */
package com.vivo.aisdk.nmt.request2;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.support.LogUtils;

public abstract class TranslateTask extends ApiRequest {
    protected static final Object lock = new Object();
    protected DataTrackParams.ApiRequestTrackEventParams trackParams;
    protected boolean recycleImage = false;

    protected TranslateTask(ApiRequestBuilder builder) {
        super(builder);
        trackParams = new DataTrackParams.ApiRequestTrackEventParams();
        trackParams.setReqId(mRequestId);
        trackParams.setApiType(mApiType);
        trackParams.setStartTime(System.currentTimeMillis());
        this.recycleImage = isRecycleImageEnabled();
    }

    /**
     * mMultiParams wins only when its value is a String; otherwise mParams is consulted. Only the
     * exact string "true" enables recycling, and any Throwable falls back to false.
     */
    protected boolean isRecycleImageEnabled() {
        boolean defaultRecycle = false;
        try {
            if(mMultiParams != null && mMultiParams.get("_AISDK_INNER_recycleImage") instanceof String) {
                defaultRecycle = "true".equals(((String)mMultiParams.get("_AISDK_INNER_recycleImage")));
            } else if(mParams != null && mParams.get("_AISDK_INNER_recycleImage") != null) {
                defaultRecycle = "true".equals(mParams.get("_AISDK_INNER_recycleImage"));
            }
        } catch (Throwable e) {
            LogUtils.e(mLogTag, "recycledImage " + e);
        }
        return defaultRecycle;
    }

    @Override
    protected void notifyErrorCallback(int errorCode, String errorMessage) {
        // The error code is stored after the parent callback runs; a later error overwrites an
        // earlier one in the tracked event.
        super.notifyErrorCallback(errorCode, errorMessage);
        trackParams.setErrorCode(errorCode);
    }

    @Override
    protected void notifyFinish() {
        // The end time is taken after the parent's finish handling, and the event is sent on each
        // call.
        super.notifyFinish();
        trackParams.setEndTime(System.currentTimeMillis());
        DataTrackerHelper.trackApiRequestEvent(trackParams.getMapParams());
    }
}
