/*
 * Handles the two single-text online services, suggestion and language detection. doWork builds a
 * Request carrying the text and params and rejects null or blank text with a params-illegal error.
 * Otherwise it dispatches to the matching OnlineNmtApi call by mApiType. The Request's success
 * callback forwards the string result to the caller, substituting "{}" for null.
 */
package com.vivo.aisdk.nmt.request2;

import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.nmt.impl.OnlineNmt;
import com.vivo.aisdk.nmt.request.OnlineNmtApi;
import com.vivo.aisdk.support.LogUtils;

public class TextServiceTask extends TranslateTask {
    private String text;
    private Request request;

    private OnlineNmtApi translator;

    protected TextServiceTask(TextServiceBuilder builder) {
        super(builder);
        translator = OnlineNmt.getInstance();
        text = builder.text;
    }


    @Override
    protected void doWork() {
        // The Request is built before the text check, so notifyRequestCancel has a request to
        // cancel even when nothing is dispatched. Api types other than the two cases fall through
        // the switch and do nothing.
        createRequest();
        LogUtils.d(mLogTag, "mText = " + text);
        try {
            switch (mApiType){
                case NmtConstant.ApiType.TYPE_NMT_SUGGEST:
                    // Blank means null or whitespace only: " " trims to "" and is rejected with
                    // ERROR_NMT_PARAMS_ILLEGAL.
                    if (text == null || TextUtils.isEmpty(text.trim())) {
                        notifyErrorCallback(NmtConstant.ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error,mText is null");
                    } else {
                        translator.suggest(request);
                    }
                    break;
                case NmtConstant.ApiType.TYPE_NMT_LANG_DETECT:
                    if (text == null || TextUtils.isEmpty(text.trim())) {
                        notifyErrorCallback(NmtConstant.ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error, mText is null");
                    } else {
                        translator.detectLanguage(request);
                    }
                    break;
            }
        } catch (PendingException pendingException) {
            // Exceptions from dispatching are only logged at warn level; no error callback is sent
            // from this method.
            LogUtils.w(mLogTag, "pending error = " + pendingException);
        } catch (AISdkInnerException sdkException) {
            LogUtils.w(mLogTag, "sdkInner error = " + sdkException);
        } catch (ServerErrorException sdkException) {
            LogUtils.w(mLogTag, "server error = " + sdkException);
        } catch (Exception e) {
            LogUtils.w(mLogTag, "unexpected error = " + e);
        }
    }

    @Override
    protected void notifyRequestCancel() {
        if (request != null) {
            request.setCancel();
        }
    }

    @Override
    protected void onFinish() {
        LogUtils.i(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
    }

    @Override
    protected void onTimeout() {
        // Skipped when checkContinue() is false, so a finished or cancelled task reports no
        // timeout.
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "onTimeout");
        notifyErrorCallback(NmtConstant.ResultCode.ERROR_NMT_TIMEOUT, "request timeout, time = " + mTimeout);
    }

    private void createRequest() {
                // Arguments travel as a positional array of text then params, and both callbacks
                // report back into this task.
                request = new Request(new AISdkCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        notifyErrorCallback(errCode, errMsg);
                    }
                }, mTimeout, new Object[]{text, mParams});
                request.setRequestId(mRequestId);
                if (mApiStat != null) {
                    request.setApiStat(mApiStat);
                }
    }

    /**
     * 处理网络请求结果
     *
     * @param result 网络请求的原始结果
     */
    private void handleResponse(Object result) {
        LogUtils.d("onResponse " + result);
        // Both service types share one path: null becomes "{}", and anything else is cast to
        // String and forwarded without a request id.
        switch (mApiType){
            case NmtConstant.ApiType.TYPE_NMT_SUGGEST:
            case NmtConstant.ApiType.TYPE_NMT_LANG_DETECT:
                if (result == null) {
                    notifySuccessCallbackNoRequestId("{}");
                } else {
                    notifySuccessCallbackNoRequestId((String) result);
                }
                break;
        }
    }
}
