/*
 * Runs a SyncRequest on a pool thread and blocks the caller until a result arrives or the
 * request's timeout passes. At most two callers proceed at once: a semaphore permit is held from
 * before submit until the wait ends, and any further caller blocks in acquire. Each request is
 * wrapped in a SyncReqTask, which loads the image if needed and calls
 * VisionClient.sendSyncRequest, while timeouts and exceptions become error results built here.
 */
package com.vivo.aisdk.cv.local.request;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aisdk.cv.local.LocalVisionGlobals;
import com.vivo.aisdk.cv.local.VisionConstants;
import com.vivo.aisdk.cv.local.api.SyncRequest;
import com.vivo.aisdk.cv.local.api.VisionResult;
import com.vivo.aisdk.cv.local.internal.ApiRequest;
import com.vivo.aisdk.cv.local.internal.CommApiCallBack;
import com.vivo.aisdk.cv.local.util.ImageUtils2;
import com.vivo.aisdk.cv.local.util.LogUtils2;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncReqHandler {
    private static final String TAG = "VisionSynReqHandler";

    /**
     * The cached pool creates threads as needed; the semaphore, not the pool, bounds how many
     * callers wait at once.
     */
    private final ExecutorService executor;
    private final Semaphore concurrencyLimit;

    public SyncReqHandler() {
        executor = Executors.newCachedThreadPool();
        concurrencyLimit = new Semaphore(2); // 限制同时执行 2 个任务
    }
    /*
    1.任务给到executor执行，等待结果返回
    2.通过Callable封装为任务，实际调用client同步接口
    */
    public VisionResult handleSyncRequest(SyncRequest request) {
        VisionResult result = null;
        if (request != null) {
            //判断请求在哪个线程上被调用的
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Off the main thread the active flag is cleared; it later goes to SyncReqTask as
                // blocking and on to requestSync as cancelActive.
                request.setActive(false); // 设置标记
            }
            request.onStart();
            FutureTask<VisionResult> syncFuture = null;
            boolean acquired = false;
            try {
                // An interrupt while waiting here throws before acquired is set, so finally does
                // not release a permit that was never taken.
                concurrencyLimit.acquire(); // 获取一次执行权限
                acquired = true;
                SyncReqTask reqTask = new SyncReqTask(request.getRequest(),
                        (CommApiCallBack<VisionResult>) request.getCallBack(), request.isActive());
                syncFuture = new FutureTask<VisionResult>(reqTask);
                executor.submit(syncFuture);
                // Waits at most getTimeout() milliseconds, e.g. 3000 throws TimeoutException after
                // 3 s; a null returned by the task is passed on as the result.
                result = syncFuture.get(request.getRequest().getTimeout(), TimeUnit.MILLISECONDS);
                // onResult runs only on this success path; the error results built below are
                // returned without it.
                request.onResult(result);
            } catch (Exception e) {
                LogUtils2.logError(TAG, "handleSyncReq e = " + e.toString());
                // cancel
                if (syncFuture != null) {
                    // cancel(true) interrupts the worker; the permit is still released in finally
                    // whether or not the worker has stopped.
                    syncFuture.cancel(true);
                }
                result = new VisionResult();
                result.setRespId(request.getReqId());
                result.setType(request.getType());
                result.setApi(request.getApi());
                // TimeoutException gives 100006 and onTimeout; any other failure, including an
                // interrupt or an exception thrown by the task, gives 100001.
                if (e instanceof TimeoutException) {
                    result.setCode(100006);
                    result.setMsg("request time out, time = " + request.getCreateTime());
                    request.onTimeout();
                } else {
                    result.setCode(100001);
                    result.setMsg("unexception error, e =" + e.toString());
                }
            } finally {
                if (acquired) {
                    concurrencyLimit.release();
                }
            }
            // onEnd runs on every path for a non-null request, after the permit has been released.
            request.onEnd();
        }
        return result;
    }

    /**
     * Holds the request and callback only weakly; if the request is collected before execute runs,
     * execute returns null, which handleSyncRequest passes on as the result.
     */
    private static class SyncReqTask implements Callable {

        private final WeakReference<ApiRequest> requestRef;
        private final WeakReference<CommApiCallBack<VisionResult>> callbackRef;
        private boolean blocking;

        public SyncReqTask(ApiRequest request, CommApiCallBack<VisionResult> callBack, boolean blocking) {
            this.requestRef = new WeakReference<>(request);
            this.callbackRef = new WeakReference<>(callBack);
            this.blocking = blocking;
        }

        public VisionResult execute() {
            ApiRequest request = requestRef.get();
            CommApiCallBack<VisionResult> callBack = callbackRef.get();
            if (request != null && !Thread.currentThread().isInterrupted()) {
                // Only TYPE_CV_SYN_API requests are sent; other types are logged and return null.
                if (VisionConstants.ApiType.TYPE_CV_SYN_API == request.getApi()) {
                    if (null == request.getBitmap() && (!TextUtils.isEmpty(request.getFilePath()))) {
                        if (LocalVisionGlobals.getContext() == null) {
                            LogUtils2.logError("docDetect", "sdk not init ");
                            return buildErrorResult(request.getReqId(),
                                    request.getApi(), request.getType(),
                                    100010, "sdk not init");
                        }
                        try {
                            Bitmap bitmap = ImageUtils2.loadBitmap(LocalVisionGlobals.getContext(),
                                    request.getFilePath());
                            if (null == bitmap) {
                                LogUtils2.logError("docDetect", "convert bitmap error, image is null");
                                return buildErrorResult(request.getReqId(),
                                        request.getApi(), request.getType(),
                                        100011,
                                        "convert bitmap error, image is null");
                            }
                            request.setBitmap(bitmap);
                        } catch (Exception e) {
                            LogUtils2.logError("docDetect", "exception = " + e);
                            return buildErrorResult(request.getReqId(), request.getApi(),
                                    request.getType(),
                                    100011,
                                    "convert bitmap exception");
                        }
                    }
                    // blocking is forwarded as the cancelActive argument of sendSyncRequest.
                    return VisionClient.getInstance().sendSyncRequest(request, blocking);
                } else {
                    LogUtils2.logWarn(TAG, "SyncReqTask not support this api type " +
                            "req = " + request.toString());
                }
            }
            LogUtils2.logDebug(TAG, "SyncReqTask return null");
            return null;
        }

        @Override
        public Object call() {
            return execute();
        }

        /**
         * Unlike the async version it posts nothing; the error reaches the caller only through the
         * future.
         */
        private VisionResult buildErrorResult(int requestId, int apiType, String apiName, int errCode, String errorMsg) {
            VisionResult visionResult = new VisionResult();
            visionResult.setRespId(requestId);
            visionResult.setApi(apiType);
            visionResult.setType(apiName);
            visionResult.setCode(errCode);
            visionResult.setMsg(errorMsg);
            return visionResult;
        }

    }



}
