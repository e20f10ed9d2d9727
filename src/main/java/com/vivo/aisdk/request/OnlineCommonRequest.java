/*
 * Runs one online request. doWork reads the "resType" and "resId" parameters and picks one engine
 * method for them. Each engine call gets a Request that wraps a callback, the timeout and the
 * arguments, and that Request is kept in mRealRequest so a later cancel can reach it. Missing
 * parameters, engine errors and the timeout all end in notifyErrorCallback. A success always
 * removes handler message 1 but only passes on the result for API type 218.
 */
package com.vivo.aisdk.request;

import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.engine.OnlineEngine;
import com.vivo.aisdk.engine.OnlineEngineImpl;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

public class OnlineCommonRequest extends ApiRequest {

    /**
     * Each request object builds its own engine; nothing here shares it between requests.
     */
    protected OnlineEngine mEngine = new OnlineEngineImpl();
    /**
     * Assigned only in createRequest, so it stays null until dispatch runs and a cancel before
     * that does nothing.
     */
    protected Request mRealRequest;

    protected OnlineCommonRequest(OnlineCommonRequestBuilder builder) {
        super(builder);
    }

    /**
     * The varargs go straight into the Request, so the medicineBanner call passes an empty array
     * and the other cases pass a single resId.
     */
    private Request createRequest(Object... objs) {
        mRealRequest = new Request(new AISdkCallback() {
            @Override
            public void onSuccess(Object obj) {
                // cancel the pending timeout message
                mRequestHandler.removeMessages(1);

                // For every other API type the success only clears the timeout message, and no
                // success callback is sent from here.
                if (mApiType == 218) {
                    notifySuccessCallback((String) obj);
                }
            }

            @Override
            public void onError(int errorCode) {
                notifyErrorCallback(errorCode);
            }
        }, mTimeout, objs);
        mRealRequest.setRequestId(getRequestId());
        return mRealRequest;
    }

    private void dispatcherRequest() {
        // A null or empty resType fails with 300 before any engine call or Request is made.
        String resType = mParams.get("resType");
        if (TextUtils.isEmpty(resType)) {
            notifyErrorCallback(300);
            return;
        }

        String resId = mParams.get("resId");

        switch (resType) {
            case "ad":
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(300);
                    return;
                }
                mEngine.requestAd(createRequest(resId));
                break;
            case "jdUrl":
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(300);
                    return;
                }
                mEngine.requestJdUrl(createRequest(resId));
                break;
            case "medicine":
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(300);
                    return;
                }
                mEngine.requestMedicine(createRequest(resId));
                break;
            // This is the only branch that does not need resId.
            case "medicineBanner":
                mEngine.requestMedicineBanner(createRequest());
                break;
            // Any resType not listed, for example "news" with resId "5", is sent to requestOther
            // with "5".
            default:
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(300);
                    return;
                }
                mEngine.requestOther(createRequest(resId));
                break;
        }
    }

    @Override
    protected void doWork() {
        // These three exceptions are only logged, and no error callback is sent from this catch.
        try {
            dispatcherRequest();
        } catch (PendingException e) {
            LogUtils.i(mLogTag, "pending error = " + e);
        } catch (AISdkInnerException e) {
            LogUtils.i(mLogTag, "sdkInner error = " + e);
        } catch (ServerErrorException e) {
            LogUtils.i(mLogTag, "server error = " + e);
        }
    }

    @Override
    protected void notifyRequestCancel() {
        if (mRealRequest != null) {
            mRealRequest.setCancel();
        }
    }

    @Override
    protected void onTimeout() {
        notifyErrorCallback(402);
    }

    @Override
    protected void onFinish() {
        LogUtils.i(mLogTag, "onFinished");
    }

}
