/*
 * Request variant for asynchronous execution: the lifecycle hooks only log, and a timeout cancels
 * the FutureTask that runs the request. The future must be supplied through setFuture before
 * onTimeOut can cancel anything. With no future, a timeout only logs.
 */
package com.vivo.aisdk.nmt.local.request.core;

import com.vivo.aisdk.nmt.local.internal.ResponseResult;
import com.vivo.aisdk.nmt.local.utils.NmtLog;

import java.util.concurrent.FutureTask;

/**
 *   异步请求
 */
public class AsyncNluRequest extends NluRequest{
    private static final String TAG = "NLUAsyncRequest";
    private FutureTask<ResponseResult> future;

    public void setFuture(FutureTask<ResponseResult> future) {
        this.future = future;
    }

    @Override
    public void onStart() {
        NmtLog.info(TAG,"start reqId =" + getReqId() + " api =" + getApi() + " type= " + getType() +" time= " +getTimeout());
    }

    @Override
    public void onEnd() {
        NmtLog.info(TAG,"end reqId =" + getReqId() + " api =" + getApi() + " type= " + getType() +" time= " +getTimeout());
    }

    public void onTimeOut(){
        NmtLog.warn(TAG,"onTimeOut reqId =" + getReqId() + " api =" + getApi() + " type= " + getType() +" time= " +getTimeout());
        // cancel(true) may interrupt the running thread. Exceptions from cancel are logged and
        // swallowed, so onTimeOut never throws.
        try{
            if(future != null){
                future.cancel(true);
            }
        }catch (Exception e){
            NmtLog.error(TAG,"onTimeOut e =" + e);
        }
    }

    private AsyncNluRequest(Builder builder) {
        super(builder);
    }

    @Override
    public void onResult(ResponseResult responseResult) {
        NmtLog.info(TAG,"onResult reqId =" + getReqId() + " api =" + getApi() + " type= " + getType() +" time= " +getTimeout());
        // Non-zero codes are only logged, and this method does not forward the result anywhere.
        if(responseResult != null && responseResult.getCode() != 0 ){
            NmtLog.info(TAG,"onResult,code: " + responseResult.getCode() + ", msg: " + responseResult.getMsg());

        }
    }

    public static class Builder extends NluRequest.Builder{
        /**
         * The setters return NluRequest.Builder, but chained calls still reach this override
         * through dynamic dispatch and produce an AsyncNluRequest.
         */
        @Override
        public NluRequest build() {
            if (timeout <= 0) {
                timeout = DEFAULT_TIMEOUT;
            }
            return new AsyncNluRequest(this);
        }

    }
}
