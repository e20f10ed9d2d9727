/*
 * Client side of a remote brief service. sendRequest and cancelRequest move their work onto the
 * TaskExecutor, where requests are pre-checked, filled in and passed through the IAIBriefService
 * proxy. checkRequestState runs the checks in a fixed order and reports the first nonzero code
 * through the consumer; the last call receives the consumer itself. onCheckResult submits the
 * request on code 0, and otherwise posts the error to the main-thread handler. Remote replies come
 * back through SendCallback or CancelCallback, which post onto the same handler, so the caller's
 * BriefCallback methods run on the main thread.
 */
package app.caltatix;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aibrief.service.BriefRequest;
import com.vivo.aibrief.utils.NetUtils;

import app.vas.ServiceManager;
import vasremote.VasRemoteInterface;
import caltatix.service.ipc.IAIBriefService;
import app.util.LogUtil2;
import app.translator.util.TaskExecutor;

/**
 * CaltaTixService的client实现
 */
public final class BriefManager extends ServiceManager {
    private final Context appContext;
    /**
     * Bound to the main looper and shared with SendCallback and CancelCallback through getHandler,
     * so every result and error delivered by this manager runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IAIBriefService remoteService;
    /**
     * One Binder is created per manager and put into every outgoing request bundle under
     * "client_binder", so all requests from this manager carry the same token.
     */
    private final IBinder clientBinder = new Binder();

    public BriefManager(VasRemoteInterface vasRemoteInterface,
                        IBinder binder,
                        Context context) {
        super(vasRemoteInterface);
        remoteService = IAIBriefService.CaltaTixServiceStub.asInterface(binder);
        // The application context is kept rather than the passed one, so the manager does not hold
        // a shorter-lived context.
        this.appContext = context.getApplicationContext();
    }

    public static Handler getHandler(BriefManager manager) {
        return manager.handler;
    }

    // 前置检查，任一检查失败即通过consumer返回错误
    private void checkRequestState(BriefRequest request, ResultConsumer<Integer, String> consumer) {
        LogUtil2.logDebug("CaltaTixManager", "<checkRequestState> requestId = " + request.getRequestId());
        // 海外版特殊处理
        ResultPair<Integer, String > overseas = PreCheckManager.getInstance().checkOverseas();
        // Each ResultPair uses first == 0 for a pass. The first nonzero code ends the chain, so a
        // failed overseas check is reported even when the network is also down.
        if (overseas.first != 0) {
            consumer.accept(overseas.first, overseas.second);
            return;
        }
        // 检测OS版本
        ResultPair<Integer, String > osCheck = PreCheckManager.getInstance().checkRomVersion();
        if (osCheck.first != 0) {
            consumer.accept(osCheck.first, osCheck.second);
            return;
        }
        // 在线模式下无网络直接返回失败
        if (request.getEngineType() == 1 && !NetUtils.isNetworkAvailable(appContext)) {
            consumer.accept(141, "error net lost");
            return;
        }
        // 检测ai服务版本
        ResultPair<Integer, String> aiServer = PreCheckManager.getInstance().checkServerVersion(appContext);
        if (aiServer.first != 0) {
            consumer.accept(aiServer.first, aiServer.second);
            return;
        }
        // 检测GPT支持性
        ResultPair<Integer, String > gptResult = PreCheckManager.getInstance().checkGptSupported(appContext);
        if (gptResult.first != 0) {
            consumer.accept(gptResult.first, gptResult.second);
            return;
        }
        // 检测mimeType的支持性
        ResultPair<Integer, String> mimeResult = PreCheckManager.getInstance().checkSupportStatusByMimeType(appContext, request);
        if (mimeResult.first != 0) {
            consumer.accept(mimeResult.first, mimeResult.second);
            return;
        }
        // 检测请求基本参数
        ResultPair<Integer, String> baseResult = PreCheckManager.getInstance().checkRequestBaseParams(request);
        if (baseResult.first != 0) {
            consumer.accept(baseResult.first, baseResult.second);
            return;
        }
        // 检测ai服务支持的类型
        ResultPair<Integer, String> aisResult = PreCheckManager.getInstance().checkAisSupportInfo(appContext, request);
        if (aisResult.first != 0) {
            consumer.accept(aisResult.first, aisResult.second);
            return;
        }

        // 判断文件状态
        ResultPair<Integer, String> fileResult = PreCheckManager.getInstance().checkFileStatus(appContext, request);
        if (fileResult.first != 0) {
            consumer.accept(fileResult.first, fileResult.second);
            return;
        }
        // 判断端侧开关状态
        ResultPair<Integer, String> selfResult = PreCheckManager.getInstance().checkOfflineSwitchStatus(appContext, request);
        if (selfResult.first != 0) {
            consumer.accept(selfResult.first, selfResult.second);
            return;
        }
        // 任务优先级检测
        PreCheckManager.getInstance().checkRequestTaskPriority(appContext, request);
        // 检测模型支持信息，结果通过consumer返回
        PreCheckManager.getInstance().checkModelSupportInfo(appContext, request, consumer);
    }

    // 填充请求信息
    private void fillBundle(BriefRequest request) {
        Bundle bundle = request.getBundle();
        if (bundle == null) {
            bundle = new Bundle();
            request.setBundle(bundle);
        }
        // The package name is filled in only when "app_pkg" is missing or empty, so a value the
        // caller supplied is kept.
        if (TextUtils.isEmpty(bundle.getString("app_pkg", ""))) {
            bundle.putString("app_pkg", appContext.getPackageName());
        }
        // A missing key reads as 1 and is left absent. Any value other than 1 or 2, for example 5,
        // is rewritten to 1.
        int triggerType = bundle.getInt("trigger_type", 1);
        if (triggerType != 1 && triggerType != 2) {
            triggerType = 1;
            bundle.putInt("trigger_type", triggerType);
        }
        // Overwritten on every send, so a caller-supplied "client_binder" is replaced by this
        // manager's token.
        bundle.putBinder("client_binder", clientBinder);
    }

    private static void notifyClientError(BriefCallback callback, BriefRequest request) {
        callback.onError(request.getRequestId(), 125, "remote exception");
    }

    private void cancelInternal(BriefRequest request, BriefCallback callback) {
        try {
            // Cancellation uses requestBrief with a CancelCallback. Any exception thrown here
            // becomes error 125 "remote exception", posted to the main thread.
            remoteService.requestBrief(request, new CancelCallback(this, callback));
        } catch (Exception e) {
            handler.post(() -> notifyClientError(callback, request));
        }
    }

    private static void notifyError(BriefCallback callback, BriefRequest request, Integer code, String error) {
        callback.onError(request.getRequestId(), code, error);
    }

    private static void notifySendError(BriefCallback callback, BriefRequest request) {
        callback.onError(request.getRequestId(), 125, "remote exception");
    }

    private void onCheckResult(BriefRequest request, BriefCallback callback, Integer code, String error) {
        try {
            // code is unboxed for this comparison; a null code throws here and ends in the catch
            // below as error 125.
            if (code == 0) {
                fillBundle(request);
                remoteService.submitBrief(request, new SendCallback(this, callback));
            } else {
                handler.post(() -> notifyError(callback, request, code, error));
            }
        } catch (Exception e) {
            // Covers failures from both fillBundle and submitBrief, which are reported to the
            // caller as error 125.
            handler.post(() -> notifySendError(callback, request));
        }
    }

    // 前置检查并发送请求
    private void checkThenSend(BriefRequest request, BriefCallback callback) {
        // The checks run on the executor thread. onCheckResult runs on whatever thread invokes the
        // consumer.
        checkRequestState(request, (integer, error) -> onCheckResult(request, callback, integer, error));
    }

    @Override
    public void release() {
        // Disconnection only logs; the proxy and handler are left as they are.
        LogUtil2.logDebug("CaltaTixManager", "onVASDisconnected");
    }

    // 取消请求
    public void cancelRequest(BriefRequest request, BriefCallback callback) {
        LogUtil2.logDebug("CaltaTixManager", "<cancelRequest> requestId = " + request.getRequestId());
        // Runs on the TaskExecutor, so the binder call does not happen on the caller's thread.
        TaskExecutor.getInstance().execute(() -> cancelInternal(request, callback));
    }

    public void sendRequest(BriefRequest request, BriefCallback callback) {
        LogUtil2.logDebug("CaltaTixManager", "<sendRequest> requestId = " + request.getRequestId());
        // Both the pre-checks and the submit run on the TaskExecutor; the caller gets its answer
        // later through the callback.
        TaskExecutor.getInstance().execute(() -> checkThenSend(request, callback));
    }
}
