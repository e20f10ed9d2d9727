/*
 * Concrete request whose builder gathers id, api, type, data, extras, callback and timeout, then
 * copies them into the request's ApiRequest. Most getters delegate straight to that ApiRequest, so
 * later changes made through getRequest() show through. Only timeout is held here, and it is fixed
 * once the request is built. The lifecycle hooks do nothing, leaving subclasses to override them.
 */
package com.vivo.aisdk.nmt.local.request.core;

import com.vivo.aisdk.nmt.local.internal.CommApiCallBack;
import com.vivo.aisdk.nmt.local.internal.ResponseResult;

/**
 * 请求基类
 */
public class NluRequest extends BaseRequest<ResponseResult> {

    private final long timeout;

    /**
     * BaseRequest initialises the ApiRequest field before this body runs, so applyBuilder can
     * write into it.
     */
    protected NluRequest(NluRequest.Builder builder) {
        this.timeout = builder.timeout;
        this.callBack = builder.callBack;
        applyBuilder(builder);
    }

    @Override
    public void onResult(ResponseResult responseResult) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {

    }

    public long getTimeout() {
        return timeout;
    }

    public int getReqId() {
        return request.getReqId();
    }

    public int getApi() {
        return request.getApi();
    }

    public String getType() {
        return request.getType();
    }

    public String getVer() {
        return request.getVer();
    }

    public String getExtras() {
        return request.getExtras();
    }

    public String getData() {
        return request.getData();
    }

    public int getCode() {
        return request.getCode();
    }

    public String getMsg() {
        return request.getMsg();
    }

    public String getPayload() {
        return request.getPayload();
    }

    /**
     * Type, data and extras are copied as given, nulls included.
     */
    private void applyBuilder(NluRequest.Builder builder) {
        if (builder != null) {
            request.setReqId(builder.reqId);
            request.setType(builder.type);
            request.setData(builder.data);
            request.setExtras(builder.extras);
            request.setApi(builder.api);
            request.setReqId(builder.reqId);
        }
    }

    /**
     * Fields are protected so that subclass builders can read and default timeout in their own
     * build methods.
     */
    public static class Builder {
        /**
         * Used when no timeout is set or when the one given is not positive.
         */
        protected static final long DEFAULT_TIMEOUT = 10000L;
        protected long timeout = DEFAULT_TIMEOUT;
        protected int reqId;
        protected int api;
        protected String type;
        protected String extras;
        protected String data;
        /**
         * Typed as CommApiCallBack, so every callback set here carries a cbId.
         */
        protected CommApiCallBack<ResponseResult> callBack;


        public NluRequest.Builder setReqId(int reqId) {
            this.reqId = reqId;
            return this;
        }

        public NluRequest.Builder setApi(int api) {
            this.api = api;
            return this;
        }

        public NluRequest.Builder setExtras(String extras) {
            this.extras = extras;
            return this;
        }

        @Override
        public String toString() {
            // Null extras or data print as empty, and the callback prints through its own
            // toString.
            return "Builder{" +
                    "timeout=" + timeout +
                    ", reqId=" + reqId +
                    ", api=" + api +
                    ", type='" + type + '\'' +
                    ", extras=" + (extras != null ? extras.toString() : "") +
                    ", data=" + (data != null ? data.toString() : "") +
                    ", apiCallBack=" + callBack +
                    '}';
        }

        public NluRequest.Builder setType(String type) {
            this.type = type;
            return this;
        }

        public NluRequest.Builder setData(String data) {
            this.data = data;
            return this;
        }

        public NluRequest.Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public NluRequest.Builder setCallBack(CommApiCallBack<ResponseResult> callBack) {
            this.callBack = callBack;
            return this;
        }

        /**
         * Replaces a non-positive timeout with the default, so setTimeout(0) or setTimeout(-5)
         * builds with 10000.
         */
        public NluRequest build() {
            if (timeout <= 0) {
                timeout = DEFAULT_TIMEOUT;
            }
            return new NluRequest(this);
        }
    }
}
