/*
 * Drives one remote painting job to a final result. createTask submits the job, and its callback
 * stores the returned task id and hands off to pollTaskStatus. Each poll reply updates the shared
 * result, notifies the listener and, while the job is unfinished, schedules the next poll. runTask
 * and queryTask enter the same polling loop for a job that already has an id, and cancelRemoteTask
 * asks the server to stop the job. totalTimer bounds the whole run, and when it fires it sets
 * timedOut under the task's lock so that late poll replies and queued polls do nothing.
 */
package com.vivo.aisdk.aigc.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.aigc.AIConstant;
import com.vivo.aisdk.aigc.listener.AIPaintingListener;
import com.vivo.aisdk.aigc.model.AIPaintingResult;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.support.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class AIPaintingTask {
    private static final String TAG = "AIPaintingTask";
    /**
     * ETA thresholds in seconds that choose which caller-supplied interval pollTaskStatus uses: an
     * ETA of an hour or more uses hourSpace, more than a minute uses miniteSpace, and anything
     * shorter uses secondSpace.
     */
    private static final int HOUR_SECONDS = 3600;
    private static final int MINUTE_SECONDS = 60;
    protected AIPaintingListener listener;
    protected Timer totalTimer;
    /**
     * Thread on which listener callbacks run; the constructor falls back to the SDK's main handler
     * when none is given.
     */
    protected Handler callbackHandler;
    /**
     * When this is null, every notify method returns before reaching the listener. When its looper
     * matches callbackHandler's, delivery can happen inline instead of through a post.
     */
    protected Handler responseHandler;
    protected AIPaintingResult result;
    /**
     * Fires the next status query. It is cancelled and replaced whenever a poll is scheduled or
     * started, so at most one poll waits at a time.
     */
    private Timer pollingTimer;
    /**
     * The latest API call, held weakly and overwritten by each new call. abortRequest cancels it,
     * and finishRequest calls its onFinish and then clears it.
     */
    private WeakReference<AIPaintingRequest> requestRef;
    /**
     * Set when a job is started or queried. cancelRemoteTask relies on it to accept a cancel
     * before a task id exists, or after the server has rejected the cancel.
     */
    private boolean pending = false;
    /**
     * Once true, canNotify blocks results and errors that are not flagged notifyAnyway, and
     * createTask's callback turns a late submission reply into a remote cancel.
     */
    private Boolean canceled;
    /**
     * Written by the total-timeout task and read under the same lock by poll replies and queued
     * polls; volatile so the write from the Timer thread is visible.
     */
    private volatile boolean timedOut;

    private long lastUpdateTime;

    protected AIPaintingTask(AIPaintingListener listener, Handler callbackHandler, Handler responseHandler) {
        this.listener = listener;
        canceled = false;
        result = new AIPaintingResult();
        this.responseHandler = responseHandler;
        this.callbackHandler = callbackHandler;
        if (this.callbackHandler == null) {
            SdkGlobalHolder sdkGlobalHolder = SdkGlobalHolder.getInstance();
            this.callbackHandler = sdkGlobalHolder.getMainHandler();
        }
    }

    private void cancelPollingTimer() {
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
            LogUtils.d(TAG, "destroy PollingTimer");
        }
    }

    private void cancelTotalTimer() {
        if (totalTimer != null) {
            totalTimer.cancel();
            totalTimer = null;
            LogUtils.d(TAG, "destroy TotalTimer");
        }
    }

    /**
     * Guards the start paths. A set canceled flag, a CANCEL status, or any status at or above
     * SUCCEED ends the call through notifyFailure, which reaches the listener even after
     * cancellation.
     */
    private boolean canContinue() {
        if (canceled) {
            notifyFailure(AIConstant.ResultCode.ERROR_AIGC_TASK_CANCELED, "task is canceled");
            return false;
        }
        if (result.getStatus() == AIConstant.TaskStatus.CANCEL) {
            notifyFailure(AIConstant.ResultCode.ERROR_AIGC_TASK_CANCELED, "task is canceled");
            return false;
        }
        if (result.getStatus() >= AIConstant.TaskStatus.SUCCEED) {
            notifyFailure(AIConstant.ResultCode.ERROR_AIGC_TASK_DONE, "task is completed");
            return false;
        }
        return true;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Cancels the pending poll but keeps the reference, unlike cancelPollingTimer;
     * clearPollingTimer drops the reference without cancelling the timer.
     */
    protected void stopPolling() {
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
    }

    protected void clearPollingTimer() {
        if (pollingTimer == null) {
            return;
        }
        pollingTimer = null;
    }

    /**
     * A local stop only: it marks polling as stopped and cancels the in-flight call and both
     * timers, but sends nothing to the server.
     */
    protected void cancelTask() {
        setPollingStatus(AIConstant.PollingTStatus.stop);
        abortRequest();
    }

    protected void abortRequest() {
        AIPaintingRequest request = requestRef != null ? requestRef.get() : null;
        if (request != null) {
            request.setCancel();
        }

        cancelPollingTimer();
        cancelTotalTimer();
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * 运行绘图任务
     *
     * @param request 绘图请求
     */
    protected void runTask(AIPaintingRequest request) {
        // Goes straight to polling without a submit, so the request must already carry mTaskId.
        if (!canContinue()) {
            return;
        }
        startTotalTimer(request);
        setPollingStatus(AIConstant.PollingTStatus.ready);
        setPending(true);
        pollTaskStatus(request);
    }

    /**
     * 取消服务端绘图任务
     *
     * @param request 绘图请求
     */
    protected void cancelRemoteTask(AIPaintingRequest request) {
        // Polling is marked as ended before any check, so the loop reads as finished even when the
        // cancel is rejected below.
        setPollingStatus(AIConstant.PollingTStatus.end);
        if (result.getStatus() == AIConstant.TaskStatus.CANCEL) {
            notifyFailure(AIConstant.ResultCode.ERROR_AIGC_TASK_CANCELED, "task is canceled");
            return;
        }

        if (result.getStatus() >= AIConstant.TaskStatus.SUCCEED) {
            notifyFailure(AIConstant.ResultCode.ERROR_AIGC_TASK_DONE, "task is completed");
            return;
        }
        // No id means the submission reply has not arrived yet. While pending is set, the cancel
        // is recorded locally and reported as a success at once. createTask's callback later sees
        // canceled and calls this method again with the id. If no job was started, it is a
        // parameter error.
        if (TextUtils.isEmpty(request.mTaskId)) {
            if (isPending()) {
                setCanceled(true);
                result.setStatus(AIConstant.TaskStatus.CANCEL);
                notifyResult(200, "cancel task successful", AIConstant.ApiType.TYPE_AI_AIPAINTING_CANCEL_TASK, true);
            } else {
                notifyFailure(AIConstant.ResultCode.ERROR_AIGC_PARAMS_ILLEGAL, "params error, taskId is null");
            }
            return;
        }
        // This is set before the server replies, so poll results that arrive meanwhile are blocked
        // by canNotify unless they are flagged notifyAnyway.
        setCanceled(true);

        Map<String, String> map = new HashMap<>();
        map.put("task_id", request.mTaskId);
        map.put("businessCode", request.mBusinessCode);
        map.put("dataId", request.mDataId);
        result.setTaskId(request.mTaskId);
        AISdkApiCallback apiCallback = new AISdkApiCallback() {
            @Override
            public void onAiResult(int code, String msg, int seq, ApiStat apiStat, Object... objects) {
                // Replies pass notifyAnyway true because canceled is already set and would
                // otherwise block them. A failed cancel is still reported as a 200 cancel while
                // pending is set.
                if (code == 200) {
                    result.setStatus(AIConstant.TaskStatus.CANCEL);
                    notifyResult(code, msg, seq, true);
                } else {
                    if (isPending()) {
                        result.setStatus(AIConstant.TaskStatus.CANCEL);
                        notifyResult(200, msg, seq, true);
                    } else {
                        notifyError(code, msg, true);
                    }
                }

            }
        };
        ApiRequest apiRequest = new AIPaintingRequestBuilder()
                .params(map)
                .callback(apiCallback)
                .timeout(request.getTimeout())
                .responseHandler(request.getRequestHandler())
                .apiType(AIConstant.ApiType.TYPE_AI_AIPAINTING_CANCEL_TASK)
                .build();
        apiRequest.start();
        // From here on, a later abortRequest targets this cancel call instead of the poll or
        // submit it replaces.
        requestRef = new WeakReference<>((AIPaintingRequest) apiRequest);
    }

    /**
     * 绘图任务查询
     *
     * @param request 绘图请求
     */
    protected void queryTask(final AIPaintingRequest request) {
        // Unlike runTask, this skips canContinue and restarts the total timeout. The retry call
        // must succeed before polling resumes with the same request.
        startTotalTimer(request);
        setPollingStatus(AIConstant.PollingTStatus.ready);
        setPending(true);
        result.setTaskId(request.mTaskId);
        Map<String, String> map = new HashMap<>();
        map.put("task_id", request.mTaskId);
        map.put("businessCode", request.mBusinessCode);
        map.put("dataId", request.mDataId);
        AISdkApiCallback apiCallback = new AISdkApiCallback() {
            @Override
            public void onAiResult(int code, String msg, int seq, ApiStat apiStat, Object... objects) {
                if (code == 200) {
                    pollTaskStatus(request);
                } else {
                    // notifyAnyway is false here, so a task that is already cancelled does not
                    // hear about the failed retry.
                    notifyError(code, msg, false);
                }
            }
        };
        ApiRequest apiRequest = new AIPaintingRequestBuilder()
                .params(map)
                .callback(apiCallback)
                .timeout(request.getTimeout())
                .responseHandler(request.getRequestHandler())
                .apiType(AIConstant.ApiType.TYPE_AI_AIPAINTING_RETRY_TASK)
                .build();
        apiRequest.start();
        requestRef = new WeakReference<>((AIPaintingRequest) apiRequest);
    }

    /**
     * 获取绘图任务进度
     *
     * @param request 绘图请求
     */
    protected void pollTaskStatus(final AIPaintingRequest request) {
        // Drops any poll still queued, so only the poll started here can lead to the next one.
        // Each query gets a fresh request id.
        cancelPollingTimer();
        request.setRequestId(UUID.randomUUID().toString());
        setPollingStatus(AIConstant.PollingTStatus.polling);
        Map<String, String> map = new HashMap<>();
        map.put("task_id", request.mTaskId);
        map.put("businessCode", request.mBusinessCode);
        map.put("dataId", request.mDataId);
        result.setTaskId(request.mTaskId);
        AISdkApiCallback apiCallback = new AISdkApiCallback() {
            @Override
            public void onAiResult(int code, String msg, int seq, ApiStat apiStat, Object... objects) {
                synchronized (AIPaintingTask.this) {
                    // A reply that arrives after the total timeout has fired is dropped, so it
                    // neither notifies nor schedules another poll.
                    if (timedOut) {
                        return;
                    }
                    if (200 == code) {
                        if (objects == null || objects.length <= 0 || objects[0] == null) {
                            notifyError(AIConstant.ResultCode.ERROR_AIGC_RESPONSE_NULL, "onResult response is null", false);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject((String) objects[0]);
                            JSONObject dataJson = jsonObject.optJSONObject("result");
                            result.decorateWithJSON(dataJson);
                            // A status at or above SUCCEED ends the loop. SUCCEED itself goes out
                            // as a result, and any higher status becomes an error whose code is
                            // ERROR_AIGC_TASK_STATUS plus the status. A status below SUCCEED is
                            // sent as a progress result.
                            if (result.getStatus() >= AIConstant.TaskStatus.SUCCEED) {
                                setPollingStatus(AIConstant.PollingTStatus.end);
                            }
                            if (result.getStatus() <= AIConstant.TaskStatus.SUCCEED) {
                                notifyResult(code, msg, seq, false);
                            } else {
                                int errCode = AIConstant.ResultCode.ERROR_AIGC_TASK_STATUS + result.getStatus();
                                notifyError(errCode, getErrorMessage(errCode), false);
                            }

                            if (result.getStatus() < AIConstant.TaskStatus.SUCCEED) {
                                // The interval in seconds defaults to the server's ETA, with a
                                // floor of 2. For example, an ETA of 1 gives 2 unless secondSpace
                                // is set, an ETA of 120 with miniteSpace 0 gives 120, and an ETA
                                // of 7200 with hourSpace 600 gives 600. An ETA of exactly 60 takes
                                // the secondSpace branch.
                                int space = Math.max(2, result.getTaskEta());
                                // 如果结果大于1个小时，间隔为HourSpace，优先使用用户传入的参数
                                if (result.getTaskEta() >= HOUR_SECONDS) {
                                    if (request.hourSpace > 0) {
                                        space = request.hourSpace;
                                    }
                                } else if (result.getTaskEta() > MINUTE_SECONDS) {
                                    // 如果结果大于1分钟，间隔为miniteSpace，优先使用用户传入的参数
                                    if (request.miniteSpace > 0) {
                                        space = request.miniteSpace;
                                    }
                                } else if (request.secondSpace > 0) {
                                    // 间隔为secondSpace，优先使用用户传入的参数
                                    space = request.secondSpace;
                                }
                                // This is reached only while the job is unfinished. notifyResult
                                // passed false to finishRequest, so the timers stayed alive for
                                // this non-terminal status.
                                schedulePolling(space, request);
                            }
                        } catch (JSONException e) {
                            String errorMsg = "onResult parse classify data error: " + e;
                            notifyError(AIConstant.ResultCode.ERROR_AIGC_DATA, errorMsg, false);
                        }
                    } else {
                        // A failed query is reported with notifyAnyway true, so it reaches the
                        // listener even after cancellation. finishRequest(true) then cancels both
                        // timers and ends the loop.
                        notifyError(code, msg, true);
                    }
                }
            }
        };
        ApiRequest apiRequest = new AIPaintingRequestBuilder()
                .params(map)
                .callback(apiCallback)
                .timeout(request.getTimeout())
                .responseHandler(request.getRequestHandler())
                .apiType(AIConstant.ApiType.TYPE_AI_AIPAINTING_QUERY_TASK)
                .build();
        apiRequest.start();
        requestRef = new WeakReference<>((AIPaintingRequest) apiRequest);
    }

    /**
     * The timeout is in seconds. Zero, a negative value or a null request means there is no
     * overall limit. Each call restarts the budget and clears timedOut.
     */
    private void startTotalTimer(final AIPaintingRequest request) {
        cancelTotalTimer();
        timedOut = false;
        if (request == null || request.totalTimeout <= 0) {
            return;
        }
        totalTimer = new Timer();
        totalTimer.schedule(new TimerTask() {
            public void run() {
                LogUtils.d(TAG, "totalTimer.start");
                synchronized (AIPaintingTask.this) {
                    // This is set before cancelTask under the lock, so a poll reply or queued poll
                    // waiting on the lock returns without acting. Passing canceled as notifyAnyway
                    // means the canceled flag never blocks this error.
                    timedOut = true;
                    cancelTask();
                    notifyError(AIConstant.ResultCode.ERROR_AIGC_TIMEOUT, "total time out", canceled);
                }
            }
        }, request.totalTimeout * 1000L);
    }

    public int getPollingStatus() {
        return result.getPollingStatus();
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Delivery is blocked only by a null listener, or by cancellation when notifyAnyway is false.
     */
    private boolean canNotify(final Boolean notifyAnyway) {
        if (!notifyAnyway && canceled) {
            return false;
        }
        if (listener == null) {
            return false;
        }
        return true;
    }

    public void setPollingStatus(int status) {
        result.setPollingStatus(status);
    }

    /**
     * 创建绘图任务
     *
     * @param request 绘图请求
     */
    protected void createTask(final AIPaintingRequest request) {
        LogUtils.d(TAG, "createAndStartTask");
        if (!canContinue()) {
            return;
        }

        request.setRequestId(UUID.randomUUID().toString());
        startTotalTimer(request);
        setPollingStatus(AIConstant.PollingTStatus.ready);
        setPending(true);

        // These keys are the submit parameters, and imageType is always sent as 0.
        Map<String, Object> map = new HashMap<>();
        map.put("businessCode", request.mBusinessCode);
        map.put("dataId", request.mDataId);
        map.put("batchSize", request.mBatchSize);
        map.put("nIter", request.mNIter);
        map.put("imageType", 0);
        map.put("height", request.mHeight);
        map.put("width", request.mWidth);
        if (!TextUtils.isEmpty(request.mPrompt)) {
            map.put("prompt", request.mPrompt);
        }
        map.put("initImages", request.mCompressImage64);
        map.put("styleConfig", request.mStyleConfig);
        map.put("enableHr", request.enableHr);
        Map<String, Object> multiParams = request.getMultiParams();
        if (null != multiParams && multiParams.size() > 0) {
            // Caller multi-params are added last, so they override fixed keys of the same name.
            map.putAll(request.getMultiParams());
        }
        // Collection.remove drops one matching element per call, so the loop repeats until no null
        // value is left. Optional fields that are unset are therefore left out of the request
        // entirely.
        while (map.values().remove(null)){}

        AISdkApiCallback apiCallback = new AISdkApiCallback() {
            @Override
            public void onAiResult(int code, String msg, int seq, ApiStat apiStat, Object... objects) {
                if (200 == code) {
                    if (objects == null || objects.length <= 0 || objects[0] == null) {
                        notifyError(AIConstant.ResultCode.ERROR_AIGC_RESPONSE_NULL, "onResult reponse is null", false);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject((String) objects[0]);
                        JSONObject dataJson = jsonObject.optJSONObject("result");
                        result.decorateWithJSON(dataJson);
                        // The server-assigned id is copied onto the request, because the polling
                        // and cancel calls read mTaskId from it.
                        request.mTaskId = result.getTaskId();
                        request.cleanImage();
                        // A cancel made while the submission was in flight has only taken effect
                        // locally. Now that an id exists, it is forwarded to the server instead of
                        // starting to poll.
                        if (canceled) {
                            cancelRemoteTask(request);
                            return;
                        }
                        pollTaskStatus(request);
                    } catch (JSONException e) {
                        String errorMsg = "onResult parse classify data error: " + e.getLocalizedMessage();
                        LogUtils.e(TAG, errorMsg);
                        notifyError(AIConstant.ResultCode.ERROR_AIGC_DATA, errorMsg, false);
                    }
                } else {
                    notifyError(code, msg, false);
                }
            }
        };
        ApiRequest apiRequest = new AIPaintingRequestBuilder()
                .image(request.mImage)
                .maxCompressSize(request.maxCompressSize)
                .multiParams(map)
                .callback(apiCallback)
                .timeout(request.getTimeout())
                .responseHandler(request.getRequestHandler())
                .apiType(AIConstant.ApiType.TYPE_AI_AIPAINTING_SUBMIT_TASK)
                .build();
        apiRequest.start();
        requestRef = new WeakReference<>((AIPaintingRequest) apiRequest);
    }

    /**
     * Only a code equal to ERROR_AIGC_TASK_CANCELED maps to the cancel message; every other code
     * reads as failed.
     */
    private String getErrorMessage(int err) {
        switch (err) {
            case AIConstant.ResultCode.ERROR_AIGC_TASK_CANCELED:
                return "task is canceled";
            default:
                return "task is failed";
        }
    }

    /**
     * space is in seconds, and the delay passed to Timer is space * 1000 milliseconds. With no
     * listener there is nobody to report to, so no poll is scheduled.
     */
    private void schedulePolling(int space, final AIPaintingRequest request) {
        LogUtils.d(TAG, "timer.space = " + space);
        cancelPollingTimer();
        if (request == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        pollingTimer = new Timer();
        pollingTimer.schedule(new TimerTask() {
            public void run() {
                LogUtils.d(TAG, "timer.start");
                // Timer tasks run on the timer's own thread. The lock serializes them with poll
                // replies and the timeout task, and the timedOut check stops a queued poll once
                // the total timeout has fired.
                synchronized (AIPaintingTask.this) {
                    if (timedOut) {
                        return;
                    }
                    pollTaskStatus(request);
                }
            }
        }, space * 1000);
    }

    public void notifyResult(final int code, final String message, final int seq, final Boolean notifyAnyway) {
        // The canceled flag is copied into result before delivery. finishRequest(false) keeps the
        // timers unless the status is terminal.
        result.setCancel(canceled);
        finishRequest(false);
        LogUtils.i(TAG, "taskId: " + result.getTaskId() + ", status: " + result.getStatus()
                + ", pollingStatus:" + result.getPollingStatus());
        if (responseHandler == null) {
            return;
        }
        if (!canNotify(notifyAnyway)) {
            return;
        }
        // When both handlers share a looper, the listener is called inline. Otherwise the call is
        // posted, and canNotify is checked again on arrival because a cancel may have happened in
        // between.
        if (responseHandler.getLooper() == callbackHandler.getLooper()) {
            listener.onResult(result);
        } else {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canNotify(notifyAnyway)) {
                        return;
                    }
                    listener.onResult(result);
                }
            });
        }
    }

    private void notifyError(final int code, final String message, final Boolean notifyAnyway) {
        // Every error ends polling, and finishRequest(true) cancels both timers.
        setPollingStatus(AIConstant.PollingTStatus.end);
        finishRequest(true);
        LogUtils.i(TAG, "taskId: " + result.getTaskId() + ", status: " + result.getStatus()
                + ", pollingStatus:" + result.getPollingStatus());
        LogUtils.e(TAG, "code: " + code + ", message: " + message);
        if (responseHandler == null) {
            return;
        }

        if (!canNotify(notifyAnyway)) {
            return;
        }
        // Inline delivery needs both a shared looper and the current thread running that looper.
        // Errors raised on Timer threads have no looper, so they are always posted.
        if (responseHandler.getLooper() == callbackHandler.getLooper()
                && Looper.myLooper() == callbackHandler.getLooper()) {
            listener.onError(code, message);
        } else {

            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canNotify(notifyAnyway)) {
                        return;
                    }
                    if (!canNotify(notifyAnyway)) {
                        return;
                    }
                    listener.onError(code, message);
                }
            });
        }
    }

    /**
     * Like notifyError, but it ignores the canceled flag, so a rejected call on a cancelled or
     * finished task still reaches the listener.
     */
    protected void notifyFailure(final int code, final String message) {
        setPollingStatus(AIConstant.PollingTStatus.end);
        finishRequest(true);
        LogUtils.i(TAG, "taskId: " + result.getTaskId() + ", status: " + result.getStatus()
                + ", pollingStatus:" + result.getPollingStatus());
        LogUtils.e(TAG, "code: " + code + ", message: " + message);
        if (responseHandler == null) {
            return;
        }

        if (listener == null) {
            return;
        }
        if (responseHandler.getLooper() == callbackHandler.getLooper()) {
            listener.onError(code, message);
        } else {

            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            });
        }
    }

    /**
     * Hands the in-flight call its onFinish and forgets it. The timers are cancelled on any error
     * (notifyAnyway true) or once the status is at or above SUCCEED, so a progress result leaves
     * them running.
     */
    private void finishRequest(Boolean notifyAnyway) {
        AIPaintingRequest request = requestRef != null ? requestRef.get() : null;
        if (request != null) {
            request.onFinish();
        }
        requestRef = null;
        if (notifyAnyway) {
            cancelTotalTimer();
            cancelPollingTimer();
        }
        if (result.getStatus() >= AIConstant.TaskStatus.SUCCEED) {
            cancelTotalTimer();
            cancelPollingTimer();
        }
    }
}
