/*
 * Base for requests that pair an ApiRequest with the callback for result type T, with start, end
 * and result hooks that subclasses implement.
 */
package com.vivo.aisdk.nmt.local.request.core;

import com.vivo.aisdk.nmt.local.internal.ApiCallBack;
import com.vivo.aisdk.nmt.local.internal.ApiRequest;

/**
 * 请求基类
 */
public abstract class BaseRequest<T> {

    /**
     * Created at construction, so subclass constructors can fill it in. setRequest replaces it.
     */
    protected ApiRequest request = new ApiRequest();

    protected ApiCallBack<T> callBack;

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

    public abstract void onResult(T t);

    public abstract void onStart();

    public abstract void onEnd();

}
