/*
 * Abstract base that pairs an ApiRequest holding the request fields with a callback for result
 * type T, and declares the start, result and end hooks that subclasses implement.
 */
package com.vivo.aisdk.cv.local.api;

import com.vivo.aisdk.cv.local.internal.ApiCallBack;
import com.vivo.aisdk.cv.local.internal.ApiRequest;

public abstract class BaseRequest<T> {
    protected ApiCallBack<T> callBack;
    /**
     * Created at field initialization, before any subclass constructor body runs, so subclasses
     * can write into it while they are being constructed.
     */
    protected ApiRequest request = new ApiRequest();
    public BaseRequest() {

    }

    public ApiRequest getRequest() {
        return request;
    }

    public ApiCallBack<T> getCallBack() {
        return callBack;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

    public void setCallBack(ApiCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public abstract void onStart();

    public abstract void onResult(T t);

    public abstract void onEnd();
}
