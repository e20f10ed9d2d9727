/*
 * A vision request meant to run through a FutureTask. Its hooks log the request id, api, type and
 * creation time, and a timeout cancels the attached task if one was set. Instances come only from
 * its Builder, which replaces a non-positive timeout with the default before construction.
 */
package com.vivo.aisdk.cv.local.api;

import com.vivo.aisdk.cv.local.util.LogUtils2;

import java.util.concurrent.FutureTask;

public class AsyncRequest extends VisionRequest {

    private static final String TAG = "CvAsyncRequest";
    /**
     * Task attached by setFuture; until it is set, onTimeout only logs.
     */
    private FutureTask<VisionResult> future;

    private AsyncRequest(Builder builder) {
        super(builder);
    }

    @Override
    public void onStart() {
        LogUtils2.logInfo(TAG, "start reqId =" + getReqId()
                + " api =" + getApi()
                + " type= " + getType()
                + " time= " + getCreateTime());
    }

    @Override
    public void onResult(VisionResult result) {
        LogUtils2.logInfo(TAG, "onResult reqId =" + getReqId()
                + " api =" + getApi()
                + " type= " + getType()
                + " time= " + getCreateTime());
        if (result != null && result.getCode() != 0) {
            LogUtils2.logInfo(TAG, "onResult,code: " + result.getCode() + ", msg: "
                    + result.getMsg());
        }
    }

    @Override
    public void onEnd() {
        LogUtils2.logInfo(TAG, "end reqId =" + getReqId()
                + " api =" + getApi()
                + " type= " + getType()
                + " time= " + getCreateTime());
    }

    /**
     * Cancels with interruption allowed, so a task already running has its thread interrupted; any
     * exception from cancel is logged, not thrown.
     */
    public void onTimeout() {
        LogUtils2.logWarn(TAG, "onTimeOut reqId =" + getReqId()
                + " api =" + getApi()
                + " type= " + getType()
                + " time= " + getCreateTime());
        try {
            if (future != null) {
                future.cancel(true);
            }
        } catch (Exception e) {
            LogUtils2.logError(TAG, "onTimeOut e =" + e);
        }
    }

    public void setFuture(FutureTask<VisionResult> future) {
        this.future = future;
    }

    public static class Builder extends VisionRequest.Builder {
        public Builder(){

        }

        @Override
        public VisionRequest build() {
            // A zero or negative timeout, e.g. setTimeout(-1), becomes DEFAULT_TIMEOUT, so the
            // built request never carries a non-positive timeout.
            if (timeout <= 0) {
                timeout = DEFAULT_TIMEOUT;
            }
            return new AsyncRequest(this);
        }
    }
}
