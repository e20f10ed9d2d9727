/*
 * Translates a batch of strings through a RequestScheduler chosen by request mode: 2 uses the
 * offline engine, anything else the online one. The constructor flattens the texts into one
 * string, shaped differently per engine. doWork wraps that string with mode and params in a
 * Request and submits it. The success callback hands the string result back to the caller.
 */
package com.vivo.aisdk.nmt.request2;

import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.nmt.impl.OfflineNmt;
import com.vivo.aisdk.nmt.impl.OnlineNmt;
import com.vivo.aisdk.nmt.request.RequestScheduler;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;

public class TextTranslateTask extends TranslateTask {
    private String text;
    private Request request;
    private int requestMode;

    private int mode;

    private RequestScheduler translator;

    protected TextTranslateTask(TextTranslateBuilder builder) {
        super(builder);
        String[] texts = builder.texts;
        mode = builder.mode;
        requestMode = builder.requestMode;
        // Offline: each line becomes its own JSON array element, so {"a\nb", "c"} gives
        // ["a","b","c"]. split drops trailing empty pieces, so "a\n" adds only "a". Any exception,
        // such as a null element, leaves text null, which doWork reports as a params error.
        if(requestMode == 2) {
            translator = OfflineNmt.getInstance();
            if(texts != null) {
                try {
                    JSONArray textArray = new JSONArray();
                    for(String text : texts) {
                        if(text.contains("\n")) {
                            String[] subly = text.split("\n");
                            for(String mini : subly) {
                                textArray.put(mini);
                            }
                        } else {
                            textArray.put(text);
                        }
                    }
                    this.text = textArray.toString();
                }catch (Exception e) {
                    LogUtils.i(mLogTag, "parse text error!");
                }
            }
        } else {
            // Online: items are joined with a newline unless an item already ends in one, and none
            // follows the last item. For example, {"a\n","b","c"} gives "a\nb\nc".
            translator = OnlineNmt.getInstance();
            if(texts != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for(int i = 0; i < texts.length; i++) {
                    stringBuilder.append(texts[i]);
                    if(!texts[i].endsWith("\n") && i != texts.length - 1) {
                        stringBuilder.append("\n");
                    }
                }
                this.text = stringBuilder.toString();
            }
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
    protected void doWork() {
        // request is created only for TYPE_NMT_TRANSLATE; for other types it stays null and the
        // branch below is skipped.
        createRequest();
        LogUtils.d(mLogTag, "mText = " + text);
        try {
            if (mApiType == NmtConstant.ApiType.TYPE_NMT_TRANSLATE) {
                // Null text gives a params error. Whitespace-only text succeeds at once with "{}"
                // without contacting the translator.
                if (text == null) {
                    notifyErrorCallback(NmtConstant.ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error, mText is null");
                } else if (TextUtils.isEmpty(text.trim())) {
                    // 传入空内容
                    notifySuccessCallbackNoRequestId("{}");
                } else {
                    translator.submit(request);
                }
            }
        } catch (PendingException pendingException) {
            // Exceptions from submit are logged only; no error callback is sent from here.
            LogUtils.i(mLogTag, "pending error = " + pendingException);
        } catch (AISdkInnerException sdkException) {
            LogUtils.i(mLogTag, "sdkInner error = " + sdkException);
        } catch (ServerErrorException sdkException) {
            LogUtils.i(mLogTag, "server error = " + sdkException);
        } catch (Exception e) {
            LogUtils.i(mLogTag, "unexpected error = " + e);
        }
    }

    @Override
    protected void onTimeout() {
        // Skipped when checkContinue() is false, so a finished or cancelled task reports no
        // timeout.
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "onTimeout");
        notifyErrorCallback(NmtConstant.ResultCode.ERROR_NMT_TIMEOUT, "request timeout , time = " + mTimeout);
    }

    private void createRequest() {
        if (mApiType == NmtConstant.ApiType.TYPE_NMT_TRANSLATE) {
            // Arguments travel as text, mode, params in that order; TextTranslateTask.this names
            // the outer handleResponse explicitly from inside the anonymous callback.
            request = new Request(new AISdkCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    TextTranslateTask.this.handleResponse(result);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    notifyErrorCallback(errCode, errMsg);
                }
            }, mTimeout, new Object[]{text, mode, mParams});

            request.setRequestId(mRequestId);
            if (mApiStat != null) {
                request.setApiStat(mApiStat);
            }
        }
    }

    /**
     * 处理网络请求结果
     *
     * @param result 网络请求的原始结果
     */
    private void handleResponse(Object result) {
        LogUtils.d("onResponse " + result);
        // A null result is reported as "{}"; anything else is cast to String and forwarded without
        // a request id.
        if (mApiType == NmtConstant.ApiType.TYPE_NMT_TRANSLATE) {
            if (result == null) {
                notifySuccessCallbackNoRequestId("{}");
            } else {
                notifySuccessCallbackNoRequestId((String) result);
            }
        }
    }
}
