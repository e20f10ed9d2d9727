/*
 * Records one tracking event per API call. The request id, API type and start time are captured
 * when it is built, the error code when an error callback runs, and the end time at finish, when
 * DataTrackerHelper sends the event.
 */
package com.vivo.aisdk.aigc.request;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;

/**
 * 埋点接口请求
 */
public abstract class TrackedApiRequest extends ApiRequest {

    /**
     * API请求埋点数据
     */
    protected DataTrackParams.ApiRequestTrackEventParams mTrackParams;

    protected TrackedApiRequest(ApiRequestBuilder builder) {
        super(builder);
        // init data track
        mTrackParams = new DataTrackParams.ApiRequestTrackEventParams();
        mTrackParams.setReqId(mRequestId);
        mTrackParams.setApiType(mApiType);
        mTrackParams.setStartTime(System.currentTimeMillis());
    }

    @Override
    protected void notifyErrorCallback(int code, String message) {
        super.notifyErrorCallback(code, message);
        // update error code
        mTrackParams.setErrorCode(code);
    }

    @Override
    protected void notifyFinish() {
        super.notifyFinish();
        // The event is sent only at finish, so any error code recorded earlier goes out with it.
        mTrackParams.setEndTime(System.currentTimeMillis());
        DataTrackerHelper.trackApiRequestEvent(mTrackParams.getMapParams());
    }
}
