/*
 * Front for on-device entity recognition over the connection shared through NlpManager. ner first
 * checks its arguments. It then submits the service call to a cached pool and, on a second pool
 * thread, waits for that call up to the timeout. Whatever that wait yields is posted to the main
 * thread through answer. Binding, unbinding and the connected check forward to NlpManager, so they
 * act on the same connection as the other NLP calls.
 */
package com.vivo.aisdk.nlp.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aisdk.nlp.NlpManager;
import com.vivo.aisdk.nlp.api.connection.NlpConnection;
import com.vivo.aisdk.nlp.local.internal.CommApiCallBack;
import com.vivo.aisdk.nlp.local.internal.ResponseResult;
import com.vivo.aisdk.nlp.model.ApiResult;
import com.vivo.aisdk.support.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * On-device NLP by the system NLP service, answered as a ResponseResult: entity recognition of a
 * text ({"bulkText":[..]} or plain text). Requests run off the main thread and answer on it;
 * code 0 is success, 110002 bad input, 110004 timeout, other codes the service's errors.
 */
public class LocalNlpFrame {
    public static final int API_NER = 15002;
    public static final String TYPE_NER = "ner";

    private static volatile LocalNlpFrame sInstance;
    /**
     * A cached pool, because each ner call uses up to two threads at once: one makes the call and
     * one waits on it.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private LocalNlpFrame() {
    }

    public static LocalNlpFrame getInstance() {
        if (sInstance == null) {
            synchronized (LocalNlpFrame.class) {
                if (sInstance == null) {
                    sInstance = new LocalNlpFrame();
                }
            }
        }
        return sInstance;
    }

    public void bindService() {
        NlpManager.getInstance().bindService(android.content.Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        NlpManager.getInstance().unbindService();
    }

    public boolean isServiceConnected() {
        return NlpManager.getInstance().isConnected();
    }

    /**
     * Recognises the entities of the input; the callback gets the service's JSON answer.
     */
    public void ner(final String input, final CommApiCallBack<ResponseResult> callBack, final int timeout) {
        // Without a callback there is nowhere to answer, so the request is dropped after a log
        // entry.
        if (callBack == null) {
            LogUtils.e("LocalNlpFrame", "ner callback is null");
            return;
        }
        if (TextUtils.isEmpty(input)) {
            answer(callBack, new ResponseResult(110002, API_NER, "params is illegal", null));
            return;
        }
        final Future<ResponseResult> future = mExecutor.submit(() -> {
            NlpConnection connection = NlpManager.getInstance().getConnection();
            if (connection == null) {
                // NlpManager returns no connection while the SDK has no context, which is answered
                // as 110003.
                return new ResponseResult(110003, API_NER, "sdk not init", null);
            }
            if (!connection.isConnected()) {
                // When not connected, a bind is started on this worker before the blocking call is
                // made.
                connection.bindService();
            }
            Bundle bundle = new Bundle();
            bundle.putString("type", TYPE_NER);
            bundle.putString("text", input);
            ApiResult result = connection.parseTextSync(bundle, null);
            // The service's 200 is mapped to this API's 0; any other code and message are passed
            // on with no data.
            return result.getCode() == 200
                    ? new ResponseResult(0, API_NER, "success", result.getResult())
                    : new ResponseResult(result.getCode(), API_NER, result.getMessage(), null);
        });
        mExecutor.execute(() -> {
            ResponseResult result;
            try {
                // A timeout of 0 or less falls back to 2000 ms, so a timeout of -1 waits 2 s.
                result = future.get(timeout > 0 ? timeout : 2000, TimeUnit.MILLISECONDS);
            } catch (java.util.concurrent.TimeoutException e) {
                // The worker is interrupted and any later result it returns is dropped, since only
                // this waiting task calls answer.
                future.cancel(true);
                result = new ResponseResult(110004, API_NER, "request time out, time = " + timeout, null);
            } catch (Exception e) {
                // Any other failure, such as an exception thrown inside the call, becomes 110001
                // with the exception text.
                result = new ResponseResult(110001, API_NER, "request error " + e, null);
            }
            answer(callBack, result);
        });
    }

    private void answer(final CommApiCallBack<ResponseResult> callBack, final ResponseResult result) {
        // Posting puts every callback on the main thread, including the early answer for empty
        // input.
        mMainHandler.post(() -> callBack.onCallBack(result));
    }
}
