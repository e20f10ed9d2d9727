/*
 * Runs a blocking request on a cached thread pool and waits for it up to the request's timeout,
 * turning a timeout or any other failure into a ResponseResult with an error code. A two-permit
 * semaphore limits how many calls wait at once, and callers block for a permit before their task
 * is submitted. The worker calls NmtClient.syncRequest only for api 14001.
 */
package com.vivo.aisdk.nmt.local.request;

import android.os.Looper;

import com.vivo.aisdk.nmt.local.internal.ApiRequest;
import com.vivo.aisdk.nmt.local.internal.CommApiCallBack;
import com.vivo.aisdk.nmt.local.internal.ResponseResult;
import com.vivo.aisdk.nmt.local.request.core.SyncNluRequest;
import com.vivo.aisdk.nmt.local.utils.NmtLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * <p>
 * 同步请求处理类
 */
public class SynReqHandler {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * At most two requests run at once; a third caller blocks in acquire with no time limit, and
     * its timeout only starts counting after it gets a permit.
     */
    private final Semaphore semaphore = new Semaphore(2);
    private static final String TAG = "NMTSynReqHandler";

    public ResponseResult handleSyncRequest(SyncNluRequest request) {
        ResponseResult result = null;
        if (request != null) {
            // Off the main thread the active flag is forced to false; on the main thread the
            // request keeps its own value.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                request.setActive(false);
            }

            request.onStart();
            FutureTask task = null;
            boolean acquired = false;
            try {
                semaphore.acquire();
                acquired = true;
                SyncReqTask syncTask = new SyncReqTask(request.getRequest(), (CommApiCallBack<ResponseResult>) request.getCallBack(), request.isActive());
                task = new FutureTask(syncTask);
                executor.submit(task);
                // Waits in milliseconds. A task that returns null, for example for an unsupported
                // api, yields a null result that still reaches onResult.
                result = (ResponseResult) task.get(request.getTimeout(), TimeUnit.MILLISECONDS);
                request.onResult(result);
            } catch (Exception e) {
                NmtLog.error(TAG, "handleSyncReq e = " + e);
                if (task != null) {
                    // Cancelling interrupts the worker, but execute checks the interrupt only
                    // before it calls the client.
                    task.cancel(true);
                }
                result = new ResponseResult();
                result.setRespId(request.getReqId());
                result.setType(request.getType());
                result.setApi(request.getApi());
                // Only a timeout gets 110006. An interrupted acquire or a failure inside the task
                // ends up as 110001.
                if (e instanceof TimeoutException) {
                    // request timeout error code
                    result.setCode(110006);
                    result.setMsg("request time out, time = " + request.getTimeout());
                    request.onTimeOut();
                } else {
                    result.setCode(110001);
                    result.setMsg("unexception error, e =" + e.toString());
                }
            } finally {
                // The flag keeps a caller whose acquire was interrupted from releasing a permit it
                // never took.
                if (acquired) {
                    semaphore.release();
                }
            }
            // onEnd runs on every path, while onResult is called only on success.
            request.onEnd();
        }
        return result;
    }


    /**
     * Holds the request and callback weakly, so a request collected before the task runs makes
     * execute return null.
     */
    private static class SyncReqTask implements Callable {

        private final WeakReference<ApiRequest> requestRef;
        private final WeakReference<CommApiCallBack<ResponseResult>> callbackRef;
        private boolean syncFlag;

        public SyncReqTask(ApiRequest request, CommApiCallBack<ResponseResult> callback, boolean syncFlag) {
            requestRef = new WeakReference<>(request);
            callbackRef = new WeakReference<>(callback);
            this.syncFlag = syncFlag;
        }

        @Override
        public Object call() {
            return execute();
        }


        public ResponseResult execute() {
            final ApiRequest request = requestRef.get();
            CommApiCallBack<ResponseResult> callback = callbackRef.get();
            if (request != null && !Thread.currentThread().isInterrupted()) {
                // only the synchronous request api type is handled here
                if (14001 == request.getApi()) {
                    return NmtClient.getInstance().syncRequest(request, syncFlag);
                }
                NmtLog.warn(TAG, "SyncReqTask not support this api type req = " + request.toString());
            }
            NmtLog.debug(TAG, "SyncReqTask return null");
            return null;
        }
    }


}
