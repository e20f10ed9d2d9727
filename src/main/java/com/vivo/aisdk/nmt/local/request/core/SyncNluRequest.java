/*
 * Request variant for synchronous execution: the lifecycle hooks and timeout only log. An atomic
 * active flag, which starts true, can be read and changed from other threads.
 */
package com.vivo.aisdk.nmt.local.request.core;

import com.vivo.aisdk.nmt.local.internal.ResponseResult;
import com.vivo.aisdk.nmt.local.utils.NmtLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *   同步请求
 */
public class SyncNluRequest extends NluRequest{
    private static final String TAG = "NLUSynRequest";
    /**
     * Atomic, so a value set by one thread through setActive is seen by another thread calling
     * isActive.
     */
    private AtomicBoolean active = new AtomicBoolean(true);
    @Override
    public void onStart() {
        NmtLog.info(TAG,"start reqId =" + getReqId() + " api =" + getApi() + " type= " + getType() +" time= " +getTimeout());
    }

    @Override
    public void onEnd() {
        NmtLog.info(TAG,"end reqId =" + getReqId() + " api =" + getApi() + " type= " + getType() +" time= " +getTimeout());
    }

    /**
     * Unlike the asynchronous variant, nothing is cancelled here and the active flag is left
     * unchanged.
     */
    public void onTimeOut(){
        NmtLog.warn(TAG,"onTimeOut reqId =" + getReqId() + " api =" + getApi() + " type= " + getType() +" time= " +getTimeout());
    }

    public boolean isActive() {
        return active.get();
    }

    private SyncNluRequest(Builder builder) {
        super(builder);
    }

    @Override
    public void onResult(ResponseResult responseResult) {
        NmtLog.info(TAG,"onResult reqId =" + getReqId() + " api =" + getApi() + " type= " + getType() +" time= " +getTimeout());
        if(responseResult != null && responseResult.getCode() != 0 ){
            NmtLog.info(TAG,"onResult,code: " + responseResult.getCode() + ", msg: " + responseResult.getMsg());

        }
    }

    public void setActive(boolean value) {
        active.set(value);
    }


    public static class Builder extends NluRequest.Builder{
        /**
         * Applies the same timeout defaulting as the base builder, but constructs a
         * SyncNluRequest.
         */
        @Override
        public NluRequest build() {
            if (timeout <= 0) {
                timeout = DEFAULT_TIMEOUT;
            }
            return new SyncNluRequest(this);
        }

    }
}
