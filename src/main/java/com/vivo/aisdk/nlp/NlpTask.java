/*
 * Runs one NLP call as an ApiRequest. doWork wraps the task's text, Bundle and timing data in a
 * Request whose callback passes the service's answer or error on to this task's own callbacks. It
 * then hands that Request to the NlpManager singleton along with the operation type. onTimeout and
 * notifyRequestCancel act on the same Request, so cancelling has an effect only once doWork has
 * stored it.
 */
package com.vivo.aisdk.nlp;

import android.os.Bundle;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.support.LogUtils;

/**
 * One NLP request to the system service: a text or a Bundle of params, sent with its operation
 * type; the service's JSON answer is the result.
 */
class NlpTask extends ApiRequest {
    private final String mOptType;
    private final Bundle mBundle;
    private final String mText;
    private Request mRequest;

    private NlpTask(Builder builder) {
        super(builder);
        mOptType = builder.optType;
        mBundle = builder.bundle;
        mText = builder.text;
    }

    @Override
    protected void doWork() {
        mRequest = new Request(new AISdkCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // A null result is passed on as "{}"; any other result is passed on as its string
                // form.
                notifySuccessCallbackNoRequestId(result == null ? "{}" : String.valueOf(result));
            }

            @Override
            public void onError(int code, String msg) {
                notifyErrorCallback(code, msg);
            }
        }, mTimeout, mText, mBundle);
        mRequest.setApiType(mApiType);
        mRequest.setRequestId(mRequestId);
        if (mApiStat != null) {
            mRequest.setApiStat(mApiStat);
        }
        // The return code is not checked here because NlpManager.sendRequest already sends a
        // negative code to the Request's onError, which ends in notifyErrorCallback above.
        NlpManager.getInstance().sendRequest(mRequest, mOptType);
    }

    @Override
    protected void onTimeout() {
        // The timeout error is reported only while checkContinue still allows this task to answer.
        if (!checkContinue()) {
            return;
        }
        notifyErrorCallback(70005, "request timeout, time = " + mTimeout);
    }

    @Override
    protected void onFinish() {
        LogUtils.i(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
    }

    @Override
    protected void notifyRequestCancel() {
        // mRequest stays null until doWork runs, so a cancel that comes earlier has no Request to
        // mark.
        if (mRequest != null) {
            mRequest.setCancel();
        }
    }

    static class Builder extends ApiRequestBuilder<Builder, NlpTask> {
        private String optType;
        private Bundle bundle;
        private String text;

        Builder optType(String optType) {
            this.optType = optType;
            return this;
        }

        Builder bundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        Builder text(String text) {
            this.text = text;
            return this;
        }

        @Override
        protected NlpTask doBuildRequest() {
            return new NlpTask(this);
        }
    }
}
