/*
 * Accepts asynchronous translation requests, runs each one on a worker pool through
 * NmtClient.asyncRequest, and delivers either a result or a timeout to the request's callback on
 * the main thread. All bookkeeping runs serially on one lazily created HandlerThread. MSG_START
 * submits the task, registers the request and schedules MSG_TIMEOUT. Results come back as
 * MSG_RESPONSE, posted either by the task itself for failures or through onResult when NmtClient
 * dispatches a result. MSG_RESPONSE removes the entry at once, while a timed-out entry stays until
 * MSG_RELEASE, which is sent after its main-thread callback has run.
 */
package com.vivo.aisdk.nmt.local.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.vivo.aisdk.nmt.local.internal.ApiRequest;
import com.vivo.aisdk.nmt.local.internal.ResponseResult;
import com.vivo.aisdk.nmt.local.request.core.AsyncNluRequest;
import com.vivo.aisdk.nmt.local.utils.NmtLog;
import com.vivo.aisdk.nmt.local.utils.thread.DefaultThreadCachePool2;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * <p>
 * 异步请求处理类
 */
public class AsyncReqHandler implements Handler.Callback, NmtClient.ResponseCallback {

    private static final String TAG = "NMTAsyncReqHandler";

    /**
     * Shared singleton, so every AsyncReqHandler built here registers with the same client and
     * receives every result that client dispatches.
     */
    private static final NmtClient client = NmtClient.getInstance();

    private static final int MSG_START = 1;
    private static final int MSG_TIMEOUT = 2;
    private static final int MSG_RESPONSE = 3;
    private static final int MSG_RELEASE = 4;
    /**
     * Keyed by request id. Entries are added on the handler thread and removed by MSG_RESPONSE,
     * or after a timeout by MSG_RELEASE.
     */
    private final SparseArray<AsyncNluRequest> pendingRequests = new SparseArray<>();
    /**
     * Volatile so the unlocked first check in getHandler sees a fully built Handler.
     */
    private volatile Handler handler;
    private HandlerThread thread;

    public AsyncReqHandler() {
        client.addCallback(this);
    }

    /**
     * Double-checked lazy creation, locked on the class, so only one thread and handler exist per
     * instance even when first called from several threads at once; after creation it returns the
     * same non-null handler.
     */
    private Handler getHandler() {
        if (handler == null) {
            synchronized (AsyncReqHandler.class) {
                if (handler == null) {
                    thread = new HandlerThread("NMT-AsyncRequestThread");
                    thread.start();
                    handler = new Handler(thread.getLooper(), this);
                }
            }
        }
        return handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every case runs on the handler thread one message at a time, which orders registration,
        // responses, timeouts and releases against each other.
        switch (msg.what) {
            case MSG_START:
                if (msg.obj instanceof AsyncNluRequest) {
                    try {
                        final AsyncNluRequest request = (AsyncNluRequest) msg.obj;
                        request.onStart();
                        // The task gets this handler so it can post its own MSG_RESPONSE when it
                        // fails or returns an error code.
                        AsyncReqTask task = new AsyncReqTask(request.getRequest(), getHandler());
                        FutureTask futureTask = new FutureTask(task);
                        DefaultThreadCachePool2.getInstance().submit(futureTask);
                        request.setFuture(futureTask);
                        synchronized (pendingRequests) {
                            // The request is registered only after submit, but a MSG_RESPONSE
                            // queued by the task cannot be handled before this put, because this
                            // handler thread is still busy with the current message.
                            pendingRequests.put(request.getReqId(), request);
                            Message timeOutMsg = new Message();
                            timeOutMsg.what = MSG_TIMEOUT;
                            timeOutMsg.obj = request.getReqId();
                            if (getHandler() != null) {
                                // The timeout message carries only the request id, and the delay
                                // is in milliseconds, so whether the request is still pending is
                                // decided by the lookup when the message fires.
                                getHandler().sendMessageDelayed(timeOutMsg, request.getTimeout());
                            } else {
                                NmtLog.error(TAG, "handler is null ");
                            }
                        }
                    } catch (Exception e) {
                        // If anything above throws before the put, the request is never
                        // registered, so it gets neither a timeout nor a callback.
                        NmtLog.error(TAG, "msg start error " + e);
                    }

                }
                break;
            case MSG_TIMEOUT:
                if (msg.obj instanceof Integer) {
                    int reqId = (Integer) msg.obj;
                    synchronized (pendingRequests) {
                        final AsyncNluRequest request = pendingRequests.get(reqId);
                        // The lookup is null when MSG_RESPONSE has already completed and removed
                        // this id.
                        if (request != null) {
                            final ResponseResult result = new ResponseResult();
                            result.setApi(request.getApi());
                            result.setType(request.getType());
                            // request timeout error code
                            result.setCode(110006);
                            result.setRespId(reqId);
                            result.setMsg("request timeout, time=" + request.getTimeout());
                            // Hooks run in this order on the handler thread (onTimeOut, onResult,
                            // onEnd), and the user callback follows later on the main thread.
                            request.onTimeOut();
                            request.onResult(result);
                            request.onEnd();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (request.getCallBack() != null) {
                                            request.getCallBack().onCallBack(result);

                                        }
                                    } catch (Exception e) {
                                        NmtLog.error(TAG, "main thread callback error " + e);
                                    } finally {
                                        // Sent from finally, so the entry is released even when
                                        // the user callback throws. Until then the id stays in
                                        // pendingRequests.
                                        if (getHandler() != null) {
                                            getHandler().obtainMessage(MSG_RELEASE, request.getReqId()).sendToTarget();
                                        }
                                    }
                                }
                            });

                        } else {
                            NmtLog.debug(TAG, "MSG_TIMEOUT receive msg , but async req not in list id = " + reqId);
                        }
                    }

                }
                break;
            case MSG_RESPONSE:
                if (msg.obj instanceof ResponseResult) {
                    final ResponseResult result = (ResponseResult) msg.obj;
                    synchronized (pendingRequests) {
                        final AsyncNluRequest request = pendingRequests.get(result.getRespId());
                        if (request != null) {
                            // Only the api is copied from the stored request; the type is left as
                            // the incoming result set it.
                            result.setApi(request.getApi());
                            request.onResult(result);
                            request.onEnd();
                            // Removed before the callback is posted, so a later MSG_TIMEOUT for
                            // this id finds nothing and only logs.
                            pendingRequests.remove(result.getRespId());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (request.getCallBack() != null) {
                                            request.getCallBack().onCallBack(result);
                                        }
                                    } catch (Exception e) {
                                        NmtLog.error(TAG, "main thread callback error " + e);
                                    }
                                }
                            });

                        } else {
                            NmtLog.warn(TAG, "MSG_END receive msg , but async req not in list " + result.toString());
                        }
                    }

                }

                break;
            case MSG_RELEASE:
                // Drops an entry left by the timeout path; execution then falls into default,
                // which only breaks.
                if (msg.obj instanceof Integer) {
                    final int reqId = (Integer) msg.obj;
                    synchronized (pendingRequests) {
                        pendingRequests.remove(reqId);
                        NmtLog.debug(TAG, "MSG_RELEASE receive msg , not in list id = " + reqId);
                    }

                }
            default:
                break;
        }
        return true;
    }


    /**
     * Returns at once. The actual start happens as MSG_START on the handler thread, and a null
     * request is ignored.
     */
    public void enqueue(final AsyncNluRequest request) {
        if (request == null) {
            return;
        }
        if (getHandler() == null) {
            return;
        }
        NmtLog.info(TAG, "handle req id = " + request.getReqId());
        getHandler().obtainMessage(MSG_START, request).sendToTarget();
    }

    @Override
    public void onResult(ResponseResult result) {
        if (result != null && getHandler() != null) {
            NmtLog.info(TAG, "onAsyncMsgCallBack response id = " + result.getRespId());
            getHandler().obtainMessage(MSG_RESPONSE, result).sendToTarget();
        }
    }

    /**
     * Runs on the worker pool and makes the blocking client call for a single request.
     */
    private static class AsyncReqTask implements Callable {
        private ApiRequest request;
        private Handler handler;

        public AsyncReqTask(ApiRequest request, Handler handler) {
            this.request = request;
            this.handler = handler;
        }

        @Override
        public Object call() {
            return execute();
        }


        /**
         * Only api 14002 is sent to the client. A null result or a nonzero code is posted back as
         * MSG_RESPONSE here. A result with code 0 posts nothing, so the request then completes
         * only when a matching result reaches onResult or its timeout fires.
         */
        public ResponseResult execute() {
            ResponseResult result = null;
            try {
                // A task that was interrupted before it started skips the call, returns null and
                // posts nothing.
                if (request != null && !Thread.currentThread().isInterrupted()) {
                    // only the asynchronous request api type is handled here
                    if (14002 == request.getApi()) {
                        result = client.asyncRequest(request);
                        if (result == null) {
                            result = new ResponseResult();
                            result.setRespId(request.getReqId());
                            result.setApi(request.getApi());
                            result.setCode(110001);
                            result.setMsg("unexception error, result is null");
                            if (handler != null) {
                                handler.obtainMessage(MSG_RESPONSE, result).sendToTarget();
                            }
                        } else {
                            if (result.getCode() != 0 && handler != null) {
                                handler.obtainMessage(MSG_RESPONSE, result).sendToTarget();
                            }
                        }
                        return result;
                    }
                    // An unsupported api posts nothing, so that request can only end through its
                    // timeout.
                    NmtLog.warn(TAG, "ASyncReqTask not support this api type req = " + request.toString());
                }

            } catch (Exception e) {
                NmtLog.error(TAG, "AsyncReqTask exception e = " + e);
                // Any exception, including one thrown by the client call, becomes a 110001 result
                // carrying the request's id, api and type, and is posted like the other failures.
                result = new ResponseResult();
                result.setRespId(request.getReqId());
                result.setApi(request.getApi());
                result.setType(request.getType());
                result.setCode(110001);
                result.setMsg("AsyncReqTask error " + e.getMessage());
                if (handler != null) {
                    handler.obtainMessage(MSG_RESPONSE, result).sendToTarget();
                }
            } finally {
                // Clears both references after each run, including on the early return, which
                // already holds its value, so the finished task keeps neither the request nor the
                // handler.
                request = null;
                handler = null;
            }

            NmtLog.info(TAG, "AsyncReqTask return null");
            return result;

        }
    }


}
