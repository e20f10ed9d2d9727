/*
 * Runs each AsyncRequest as a background task and finishes it either with a real result or with a
 * timeout result. enqueueRequest posts MSG_START, and the handler thread then submits an
 * AsyncReqTask to the shared pool, records the request by id and schedules MSG_TIMEOUT. Results
 * reach the same thread as MSG_RESPONSE, either from VisionClient.dispatchResult through onResult
 * or posted directly by the task when it fails. MSG_RESPONSE removes the entry at once, so a
 * MSG_TIMEOUT that fires later finds nothing and only logs.
 */
package com.vivo.aisdk.cv.local.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.aisdk.cv.local.LocalVisionGlobals;
import com.vivo.aisdk.cv.local.VisionConstants;
import com.vivo.aisdk.cv.local.api.AsyncRequest;
import com.vivo.aisdk.cv.local.api.VisionResult;
import com.vivo.aisdk.cv.local.internal.ApiRequest;
import com.vivo.aisdk.cv.local.threadpool.DefaultThreadCachePool2;
import com.vivo.aisdk.cv.local.util.ImageUtils2;
import com.vivo.aisdk.cv.local.util.LogUtils2;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs async requests on its own HandlerThread. Every change to pendingRequests happens in
 * handleMessage on that thread. The user callback is posted to the main thread. An entry is
 * removed at MSG_RESPONSE, or after a timeout when MSG_RELEASE comes back after that callback.
 */
public class AsyncReqHandler implements Handler.Callback, VisionClient.ResultCallback {
    private static final String TAG = "VisionAsyncReqHandler";

    // 请求客户端单例
    private static final VisionClient CLIENT = VisionClient.getInstance();

    // 开始处理请求，提交任务并登记超时
    private static final int MSG_START = 1;
    // 超时，做超时处理
    private static final int MSG_TIMEOUT = 2;
    // 返回结果
    private static final int MSG_RESPONSE = 3;
    // 从异步请求缓存列表中移除
    private static final int MSG_RELEASE = 4;

    /**
     * Bound to handlerThread's looper with this object as its callback, so every message below
     * runs on that one thread in the order it was queued.
     */
    private Handler handler;
    /**
     * Requests in flight, keyed by getReqId(); ids must be unique among pending requests, because
     * put overwrites an earlier entry with the same id.
     */
    private final SparseArray<AsyncRequest> pendingRequests
            = new SparseArray<AsyncRequest>();
    private HandlerThread handlerThread;

    public AsyncReqHandler() {
        handlerThread = new HandlerThread("Cv-AsyncRequestThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        // Registering with the client makes dispatchResult hand every async result to onResult;
        // this handler picks out its own by respId.
        CLIENT.addAsyncHandler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj;
        switch (msg.what) {
            case MSG_START: {
                obj = msg.obj;
                if (!(obj instanceof AsyncRequest)) {
                    break;
                }
                final AsyncRequest req = (AsyncRequest) obj;
                try {
                    req.onStart();
                    // The task gets this handler so it can post MSG_RESPONSE itself when the
                    // request fails.
                    AsyncReqTask reqTask = new AsyncReqTask(req.getRequest(), handler);
                    FutureTask<VisionResult> syncFuture = new FutureTask<VisionResult>(reqTask);
                    DefaultThreadCachePool2.getInstance().submit(syncFuture);
                    req.setFuture(syncFuture);

                    synchronized (pendingRequests) {
                        // Storing the entry after submit does not lose a fast reply, because the
                        // task's MSG_RESPONSE lands on this same queue and is handled only after
                        // MSG_START returns.
                        pendingRequests.put(req.getReqId(), req);
                        // 没收到返回，超时，做超时处理
                        Message timeoutMsg = new Message();
                        timeoutMsg.what = MSG_TIMEOUT;
                        timeoutMsg.obj = req.getReqId();
                        // The delay is the request timeout in milliseconds, e.g. 5000 makes
                        // MSG_TIMEOUT arrive 5 s after start; the message is never removed, so
                        // after a normal response it still arrives, finds no entry and only logs.
                        handler.sendMessageDelayed(timeoutMsg,
                                req.getRequest().getTimeout());
                    }
                } catch (Exception e) {
                    // A failure before put leaves no entry and no timeout message, so nothing
                    // further happens for that request.
                    LogUtils2.logError(TAG, "msg start error " + e);
                }
                break;
            }
            case MSG_TIMEOUT: {
                obj = msg.obj;
                if (!(obj instanceof Integer)) {
                    break;
                }
                int id = (Integer) obj;
                synchronized (pendingRequests) {
                    final AsyncRequest req = pendingRequests.get(id);
                    if (req != null) {
                        // time out
                        final VisionResult result = new VisionResult();
                        result.setApi(req.getApi());
                        result.setType(req.getType());
                        // 100006 is the timeout code, the same one SyncReqHandler uses for its
                        // timeouts.
                        result.setCode(100006);
                        result.setRespId(id);
                        result.setMsg("request timeout, time=" + req.getCreateTime());
                        // onTimeout, onResult and onEnd run here on the handler thread, before the
                        // user callback is posted.
                        req.onTimeout();
                        req.onResult(result);
                        req.onEnd();
                        // Posting to the main looper keeps user callbacks off the request thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (req.getCallBack() != null) {
                                        req.getCallBack().onCallBack(result);
                                    } else {
                                        LogUtils2.logWarn(TAG, "MSG_TIMEOUT, asyncReq.getCallBack() is null");
                                    }
                                } catch (Exception e) {
                                    LogUtils2.logError(TAG, "main thread callback error " + e);
                                } finally {
                                    // Sent from finally, so the entry is released even when the
                                    // user callback throws.
                                    if (handler != null) {
                                        handler.obtainMessage(
                                                MSG_RELEASE,
                                                req.getReqId())
                                                .sendToTarget();
                                    }
                                }
                            }
                        });
                    } else {
                        LogUtils2.logDebug(TAG, "MSG_TIMEOUT receive msg , "
                                + "but async req not in list id = " + id);
                    }
                }
                break;
            }
            case MSG_RESPONSE: {
                obj = msg.obj;
                if (!(obj instanceof VisionResult)) {
                    break;
                }
                final VisionResult response = (VisionResult) obj;
                synchronized (pendingRequests) {
                    // respId is matched against the id the request was stored with; results meant
                    // for other handlers, or for requests already finished, go to the log branch.
                    final AsyncRequest req = pendingRequests.get(response.getRespId());
                    if (req != null) {
                        req.onResult(response);
                        req.onEnd();
                        // Removing the entry before the callback is posted means a later
                        // MSG_TIMEOUT for this id finds nothing.
                        pendingRequests.remove(response.getRespId());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (req.getCallBack() != null) {
                                        req.getCallBack().onCallBack(response);
                                    } else {
                                        LogUtils2.logWarn(TAG, "MSG_END, asyncReq.getCallBack() is null");
                                    }
                                } catch (Exception e) {
                                    LogUtils2.logError(TAG, "main thread callback error " + e);
                                }
                            }
                        });
                    } else {
                        LogUtils2.logWarn(TAG, "MSG_END receive msg , "
                                + "but async req not in list " + response.toString());
                    }
                }
                break;
            }
            case MSG_RELEASE: {
                obj = msg.obj;
                if (!(obj instanceof Integer)) {
                    break;
                }
                int id = (Integer) obj;
                synchronized (pendingRequests) {
                    // SparseArray.remove does nothing for an absent id, so a repeated release has
                    // no effect.
                    pendingRequests.remove(id);
                    LogUtils2.logDebug(TAG, "MSG_RELEASE receive msg , not in list id = " + id);
                }
                break;
            }
            default:
                break;
        }
        // Returning true marks every message as handled, so Handler does not call its own
        // handleMessage.
        return true;
    }

    public void enqueueRequest(AsyncRequest request) {
        // A null request, or no handler, drops the call without any callback.
        if (request != null && handler != null) {
            LogUtils2.logInfo(TAG, "handle req id = " + request.getReqId());
            handler.obtainMessage(MSG_START, request).sendToTarget();
        }
    }

    @Override
    public void onResult(VisionResult response) {
        // Runs on whatever thread calls VisionClient.dispatchResult, while that method holds its
        // asyncHandlers lock; it only queues MSG_RESPONSE, so all list changes stay on the handler
        // thread.
        if (response == null || handler == null) {
            LogUtils2.logWarn(TAG, "onAsyncMsgCallBack receive msg , "
                    + "but handler is null");
            return;
        }
        LogUtils2.logInfo(TAG, "onAsyncMsgCallBack response id = " + response.getRespId());
        handler.obtainMessage(MSG_RESPONSE, response).sendToTarget();
    }

    /**
     * Runs on a pool thread, loads the image if needed and sends the request through VisionClient.
     * Every failure is posted as MSG_RESPONSE here, but a result with code 0 is only returned, so
     * that request is finished by a response arriving through onResult or by its timeout.
     */
    private static class AsyncReqTask implements Callable {

        private ApiRequest request;

        private Handler responseHandler;

        public AsyncReqTask(ApiRequest request, Handler handler) {
            this.request = request;
            this.responseHandler = handler;
        }

        public VisionResult execute() {
            VisionResult result = null;
            try {
                // An interrupted thread or a null request skips all work and returns null without
                // posting, which leaves the request to its timeout.
                if (request != null && !Thread.currentThread().isInterrupted()) {
                    // Only TYPE_CV_ASYNC_API requests are sent; other types are logged and return
                    // null, so they also end by timeout.
                    if (VisionConstants.ApiType.TYPE_CV_ASYNC_API == request.getApi()){
                        // The file path is decoded only when no bitmap is set, and the decoded
                        // bitmap is stored on the request before it is sent.
                        if (null == request.getBitmap() && (!TextUtils.isEmpty(request.getFilePath()))){
                            if (LocalVisionGlobals.getContext() == null) {
                                LogUtils2.logError(TAG, "sdk not init ");
                                return buildErrorResult(request.getReqId(),
                                        request.getApi(), request.getType(),
                                        100010, "sdk not init");
                            }
                            try {
                                Bitmap bitmap = ImageUtils2.loadBitmap(LocalVisionGlobals.getContext(),
                                        request.getFilePath());
                                if (null == bitmap) {
                                    LogUtils2.logError(TAG, "convert bitmap error, image is null");
                                    return buildErrorResult(request.getReqId(),
                                            request.getApi(), request.getType(),
                                            100011,
                                            "convert bitmap error, image is null");
                                }
                                request.setBitmap(bitmap);
                            } catch (Exception e) {
                                LogUtils2.logError(TAG, "exception = " + e);
                                return buildErrorResult(request.getReqId(), request.getApi(),
                                        request.getType(),
                                        100011,
                                        "convert bitmap exception");
                            }
                        }
                        result = CLIENT.sendAsyncRequest(request);
                        // A null reply becomes a 100001 error, which buildErrorResult also posts.
                        if (result == null) {
                            return buildErrorResult(request.getReqId(), request.getApi(),
                                    request.getType(),
                                    100001,
                                    "unexception error, result is null");
                        }
                        // 请求失败时直接回送结果
                        if (result.getCode() != 0) {
                            if (this.responseHandler != null) {
                                responseHandler.obtainMessage(MSG_RESPONSE, result)
                                        .sendToTarget();
                            }
                        }
                        return result;

                    }else {
                        LogUtils2.logWarn(TAG, "ASyncReqTask not support this api type " +
                                "req = " + request.toString());
                    }
                }
            } catch (Exception e) {
                // Any exception becomes a 100001 result posted like the other failures; request is
                // still set here because finally runs after catch.
                LogUtils2.logError(TAG, "AsyncReqTask exception e = " + e);
                result = new VisionResult();
                result.setRespId(request.getReqId());
                result.setApi(request.getApi());
                result.setType(request.getType());
                result.setCode(100001);
                result.setMsg("AsyncReqTask error " + e.getMessage());
                if (responseHandler != null) {
                    responseHandler.obtainMessage(MSG_RESPONSE, result)
                            .sendToTarget();
                }
            } finally {
                // Clearing both fields drops the references once the task has run, so a second
                // call returns null without posting.
                request = null;
                responseHandler = null;
            }
            LogUtils2.logInfo(TAG, "AsyncReqTask return null");
            return result;
        }

        @Override
        public Object call() {
            return execute();
        }

        /**
         * Builds the error result and posts it as MSG_RESPONSE; callers use it inside execute's
         * try, before finally clears responseHandler.
         */
        private VisionResult buildErrorResult(int requestId, int apiType, String apiName, int errCode, String errorMsg) {
            VisionResult visionResult = new VisionResult();
            visionResult.setRespId(requestId);
            visionResult.setApi(apiType);
            visionResult.setType(apiName);
            visionResult.setCode(errCode);
            visionResult.setMsg(errorMsg);
            if (responseHandler != null) {
                responseHandler.obtainMessage(MSG_RESPONSE, visionResult)
                        .sendToTarget();
            }
            return visionResult;
        }

    }

}
