/*
 * Fluent builder base for api requests: the B type parameter lets each setter return the concrete
 * builder, so subclass setters can follow shared ones in one chain. build() fills in the timeout
 * and response handler defaults before the subclass's doBuildRequest() makes the request, whose
 * constructor copies these fields.
 */
package com.vivo.aisdk.base.request;

import android.os.Handler;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkApiEventCallBack;
import com.vivo.aisdk.SdkGlobalHolder;

import java.util.Map;

/**
 * Collects what every api request needs; subclasses add their own fields and make the request in
 * doBuildRequest().
 */
@SuppressWarnings("unchecked")
public abstract class ApiRequestBuilder<B extends ApiRequestBuilder, R extends ApiRequest> {

    public static final long DEFAULT_TIMEOUT = 10000L;

    protected int mApiType;
    protected Map<String, String> mParams;
    protected Map<String, Object> mMultiParams;
    protected AISdkApiCallback mCallback;
    protected long mTimeout;
    protected Handler mResponseHandler;
    protected String mRequestId;
    protected AISdkApiEventCallBack mEventCallback;

    public B apiType(int apiType) {
        mApiType = apiType;
        // The unchecked cast holds only when a subclass declares itself as B.
        return (B) this;
    }

    public B params(Map<String, String> params) {
        mParams = params;
        return (B) this;
    }

    public B multiParams(Map<String, Object> multiParams) {
        mMultiParams = multiParams;
        return (B) this;
    }

    public B callback(AISdkApiCallback callback) {
        mCallback = callback;
        return (B) this;
    }

    public B timeout(long timeout) {
        mTimeout = timeout;
        return (B) this;
    }

    public B responseHandler(Handler handler) {
        mResponseHandler = handler;
        return (B) this;
    }

    /**
     * For streaming apis: told of each event of the answer.
     */
    public B eventCallback(AISdkApiEventCallBack eventCallback) {
        mEventCallback = eventCallback;
        return (B) this;
    }

    public B requestId(String requestId) {
        mRequestId = requestId;
        return (B) this;
    }

    /**
     * Subclasses may override this for longer calls; both build() and the ApiRequest constructor
     * use it for a timeout of 0 or less.
     */
    protected long getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }

    protected abstract R doBuildRequest();

    public R build() {
        if (mTimeout <= 0) {
            mTimeout = getDefaultTimeout();
        }
        // A null handler means results go to the main thread.
        if (mResponseHandler == null) {
            mResponseHandler = SdkGlobalHolder.getInstance().getMainHandler();
        }
        return doBuildRequest();
    }
}
