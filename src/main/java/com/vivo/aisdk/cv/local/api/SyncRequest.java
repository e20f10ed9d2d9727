/*
 * A vision request for blocking calls. Its hooks log the request id, api, type and creation time,
 * and non-zero result codes are logged with their message. An atomic active flag lets other
 * threads mark the request as no longer active. It is built only through its Builder, which
 * substitutes the default timeout for non-positive values.
 */
package com.vivo.aisdk.cv.local.api;

import com.vivo.aisdk.cv.local.util.LogUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

public class SyncRequest extends VisionRequest {

    private static final String TAG = "CvSynRequest";
    /**
     * Starts true; AtomicBoolean makes a value written by setActive on one thread visible to
     * isActive on another.
     */
    private AtomicBoolean active = new AtomicBoolean(true);

    private SyncRequest(Builder builder) {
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
     * Only logs a warning: there is no task to cancel here, and the active flag is left unchanged.
     */
    public void onTimeout() {
        LogUtils2.logWarn(TAG, "onTimeOut reqId =" + getReqId()
                + " api =" + getApi()
                + " type= " + getType()
                + " time= " + getCreateTime());

    }

    public boolean isActive() {
        return active.get();
    }

    public void setActive(boolean active) {
        this.active.set(active);
    }

    public static class Builder extends VisionRequest.Builder {

        public Builder(){
        }

        @Override
        public VisionRequest build() {
            if (timeout <= 0) {
                timeout = DEFAULT_TIMEOUT;
            }
            return new SyncRequest(this);
        }
    }
}
