/*
 * Base of every SDK api call, whose subclasses supply doWork(), onTimeout(), onFinish() and
 * notifyRequestCancel(). Results go through notifySuccessCallback or notifyErrorCallback into
 * deliver(), which drops the timeout message, hands the result to the callback on mResponseHandler
 * and then calls notifyFinish(). The state these paths share is the two volatile flags mIsCancel
 * and mIsFinish, which checkContinue() reads before work and before every delivery. All requests
 * share one request thread, so one request's doWork() runs only after the previous one returns.
 */
package com.vivo.aisdk.base.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkApiEventCallBack;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One call of an SDK api. start() runs doWork() on the shared request thread and arms a timeout
 * (message 1 of mRequestHandler). Exactly one result reaches the callback: the first of a success,
 * an error or the timeout; after it, or after setCancel, checkContinue() is false.
 */
public abstract class ApiRequest<T> {

    protected static final int MSG_TIMEOUT = 1;

    /**
     * The one thread every request works on; callbacks go to mResponseHandler.
     */
    public static HandlerThread mRequestThread;

    protected String mLogTag;
    protected int mApiType;
    protected Map<String, String> mParams;
    protected Map<String, Object> mMultiParams;
    protected String mRequestId;
    protected long mTimeout;
    protected ApiStat mApiStat;
    protected AISdkApiCallback mCallback;
    /** Streaming apis: told of each event (set by the builder's eventCallback). */
    protected AISdkApiEventCallBack mEventCallback;
    protected Handler mRequestHandler;
    protected Handler mResponseHandler;
    /** When start() was called (ms). */
    protected long startTime;

    /**
     * Set once by setCancel and never cleared; together with mIsFinish it gates all further work
     * and delivery.
     */
    protected volatile boolean mIsCancel;
    private volatile boolean mIsFinish;
    private IRequestFinish mFinishListener;

    public interface IRequestFinish {
        void onFinish(ApiRequest request);
    }

    protected ApiRequest(ApiRequestBuilder builder) {
        mApiType = builder.mApiType;
        mParams = builder.mParams;
        mMultiParams = builder.mMultiParams;
        mCallback = builder.mCallback;
        mEventCallback = builder.mEventCallback;
        // A timeout of 0 or less falls back to the builder's default, which is 10000 ms unless the
        // builder overrides it.
        mTimeout = builder.mTimeout > 0 ? builder.mTimeout : builder.getDefaultTimeout();
        mResponseHandler = builder.mResponseHandler != null ? builder.mResponseHandler
                : SdkGlobalHolder.getInstance().getMainHandler();
        // A random UUID when the caller gave no id; notifySuccessCallback writes this id into JSON
        // results.
        mRequestId = builder.mRequestId != null ? builder.mRequestId : UUID.randomUUID().toString();
        mLogTag = getClass().getSimpleName() + "_" + mApiType;
        // Statistics are kept only when enabled at init; otherwise mApiStat stays null and
        // callbacks get null.
        if (SdkGlobalHolder.getInstance().isApiStatEnable()) {
            mApiStat = new ApiStat();
            mApiStat.setRequestId(mRequestId);
            mApiStat.setApiType(mApiType);
            mApiStat.setStart();
        }
        mRequestHandler = new Handler(getRequestLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIMEOUT) {
                    // onTimeout reports the error (if the request still runs), which finishes it
                    onTimeout();
                }
            }
        };
    }

    /**
     * synchronized so that concurrent constructors share one thread; a thread that has died is
     * replaced by a new one.
     */
    private static synchronized Looper getRequestLooper() {
        if (mRequestThread == null || !mRequestThread.isAlive()) {
            mRequestThread = new HandlerThread("aisdk-request");
            mRequestThread.start();
        }
        return mRequestThread.getLooper();
    }

    /**
     * Queues the work on the request thread.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        // A zero or negative mTimeout arms no timeout; by default the constructor leaves it
        // positive.
        if (mTimeout > 0) {
            mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout);
        }
        mRequestHandler.post(new Runnable() {
            @Override
            public void run() {
                // A request cancelled before its turn on the request thread never runs its work.
                if (!checkContinue()) {
                    return;
                }
                try {
                    doWork();
                } catch (Exception e) {
                    LogUtils.e(mLogTag, "doWork error " + e);
                    // An exception from doWork becomes error 11000 with the exception message,
                    // which also finishes the request.
                    notifyErrorCallback(11000, "sdk error, " + e.getMessage());
                }
            }
        });
    }

    protected abstract void doWork() throws Exception;

    protected abstract void onTimeout();

    protected abstract void onFinish();

    protected abstract void notifyRequestCancel();

    public String getRequestId() {
        return mRequestId;
    }

    public int getApiType() {
        return mApiType;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, Object> getMultiParams() {
        return mMultiParams;
    }

    /**
     * A caller's own id for the request (set before it starts).
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
        if (mApiStat != null) {
            mApiStat.setRequestId(requestId);
        }
    }

    public AISdkApiCallback getCallback() {
        return mCallback;
    }

    public ApiStat getApiStat() {
        return mApiStat;
    }

    public void setFinishListener(IRequestFinish listener) {
        mFinishListener = listener;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    /**
     * Cancels once: the real request is told, and no callback follows.
     */
    public void setCancel() {
        if (mIsCancel) {
            return;
        }
        mIsCancel = true;
        // A request that has already finished has nothing to stop, so cancelling it only sets the
        // flag.
        if (!mIsFinish) {
            notifyRequestCancel();
        }
        mRequestHandler.removeMessages(MSG_TIMEOUT);
    }

    protected boolean checkContinue() {
        return !mIsCancel && !mIsFinish;
    }

    protected ApiStat handleApiStatEnd() {
        if (mApiStat != null) {
            mApiStat.setEnd();
        }
        return mApiStat;
    }

    protected void notifyFinish() {
        // Guards against a second finish, so onFinish and the finish listener run at most once.
        if (mIsFinish) {
            return;
        }
        mIsFinish = true;
        // Removed so that a pending timeout does not fire after the request has ended.
        mRequestHandler.removeMessages(MSG_TIMEOUT);
        onFinish();
        if (mFinishListener != null) {
            mFinishListener.onFinish(this);
        }
    }

    /**
     * Delivers a JSON result with the request id added to it.
     */
    protected void notifySuccessCallback(String result) {
        String out = result;
        try {
            // Non-JSON text such as "ok" fails to parse and is delivered unchanged; for {"a":1}
            // the callback gets {"a":1,"requestId":"<id>"}.
            JSONObject json = new JSONObject(result);
            json.put("requestId", mRequestId);
            out = json.toString();
        } catch (Exception e) {
            LogUtils.d(mLogTag, "result is not a json object");
        }
        notifySuccessCallbackNoRequestId(out);
    }

    /**
     * Delivers a result that is no JSON text (a Bitmap, bytes) as it is.
     */
    protected void notifySuccessCallback(Object result) {
        deliver(200, "success", result);
    }

    protected void notifySuccessCallbackNoRequestId(String result) {
        deliver(200, "success", result);
    }

    protected void notifyErrorCallback(int code) {
        notifyErrorCallback(code, "error code = " + code);
    }

    protected void notifyErrorCallback(int code, String message) {
        deliver(code, message, null);
    }

    private void deliver(final int code, final String message, final Object result) {
        if (!checkContinue()) {
            return;
        }
        mRequestHandler.removeMessages(MSG_TIMEOUT);
        // Without a callback, or when already on the response looper, the result is handled at
        // once on this thread; otherwise it is posted.
        if (mCallback == null || mResponseHandler == null
                || mResponseHandler.getLooper() == Looper.myLooper()) {
            if (mCallback != null) {
                mCallback.onAiResult(code, message, mApiType, handleApiStatEnd(), result);
            }
            notifyFinish();
            return;
        }
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again at run time: a cancel, or another result posted earlier and
                // already delivered, makes this one a no-op.
                if (!checkContinue()) {
                    return;
                }
                // The stat end time is taken when the callback runs, so the recorded duration
                // includes the wait for the response thread.
                mCallback.onAiResult(code, message, mApiType, handleApiStatEnd(), result);
                notifyFinish();
            }
        });
    }
}
