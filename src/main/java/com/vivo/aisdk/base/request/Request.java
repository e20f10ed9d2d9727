/*
 * Holds one call's arguments, timeout and answer target, and routes each answer to whichever
 * callback was set. Each constructor sets exactly one of the two callbacks. The id, api type and
 * stats are set afterwards by whoever sends the request. Every answer method returns early once
 * setCancel has run, so a cancel made on any thread stops the answers that come after it.
 */
package com.vivo.aisdk.base.request;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.IEventCallback;
import com.vivo.aisdk.model.ApiStat;

/**
 * The inner request that an ApiRequest hands to an engine (HTTP or IPC): its arguments (data),
 * timeout and the callback that the engine answers. After setCancel no answer is passed on.
 */
public class Request {
    private final AISdkCallback mCallback;
    private final IEventCallback mEventCallback;
    private final long mTimeout;
    private final Object[] mData;
    private int mApiType;
    private String mRequestId;
    private ApiStat mApiStat;
    /**
     * volatile so that a cancel set on the caller's thread is seen, without a lock, by the engine
     * thread that delivers the answer.
     */
    private volatile boolean mIsCancel;

    /**
     * Plain-callback form: the api type stays 0 until setApiType is called.
     */
    public Request(AISdkCallback callback, long timeout, Object... data) {
        mCallback = callback;
        mEventCallback = null;
        mTimeout = timeout;
        mData = data;
    }

    public Request(int apiType, IEventCallback eventCallback, long timeout, Object... data) {
        mApiType = apiType;
        mCallback = null;
        mEventCallback = eventCallback;
        mTimeout = timeout;
        mData = data;
    }

    public Object[] getData() {
        return mData;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public int getApiType() {
        return mApiType;
    }

    public void setApiType(int apiType) {
        mApiType = apiType;
    }

    /**
     * The data item at index if it has the type, else null.
     */
    public <T> T getData(int index, Class<T> type) {
        // An out-of-range index, a wrong type and a null item all return null, since isInstance is
        // false for null.
        if (mData == null || index < 0 || index >= mData.length || !type.isInstance(mData[index])) {
            return null;
        }
        return type.cast(mData[index]);
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public ApiStat getApiStat() {
        return mApiStat;
    }

    public void setApiStat(ApiStat apiStat) {
        mApiStat = apiStat;
    }

    public IEventCallback getEventCallback() {
        return mEventCallback;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    public void setCancel() {
        mIsCancel = true;
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        // Only the plain callback receives results, so a request built with an event callback
        // drops them here.
        if (mIsCancel || mCallback == null) {
            return;
        }
        mCallback.onSuccess(result);
    }

    public void onError(int code, String msg) {
        if (mIsCancel) {
            return;
        }
        // The plain callback is tried first; a request with only an event callback gets onFailure
        // with a null tag and payload.
        if (mCallback != null) {
            mCallback.onError(code, msg);
        } else if (mEventCallback != null) {
            mEventCallback.onFailure(code, msg, null, null);
        }
    }

    @SuppressWarnings("unchecked")
    public void onFailure(int code, String msg, Object tag, Object o) {
        if (mIsCancel) {
            return;
        }
        // Reverse order to onError: the event callback is tried first, then the plain callback,
        // which loses tag and o.
        if (mEventCallback != null) {
            mEventCallback.onFailure(code, msg, tag, o);
        } else if (mCallback != null) {
            mCallback.onError(code, msg);
        }
    }
}
