/*
 * Receives the remote service's replies to a cancel request and re-posts each onResult or onError
 * through BriefManager's main-looper handler, so the caller's BriefCallback runs on the main
 * thread whatever thread the service uses. The manager is held only to reach that handler.
 */
package app.caltatix;

import com.vivo.aibrief.service.AIBriefResult;

import caltatix.service.ipc.IBriefCallback;

// 取消请求的回调，切换到主线程后传递给调用方
class CancelCallback extends IBriefCallback.BriefCallbackStub {
    final BriefCallback callback;
    final BriefManager manager;

    public CancelCallback(BriefManager manager, BriefCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    private static void postError(BriefCallback callback, String requestId, int errorCode, String errorMsg) {
        callback.onError(requestId, errorCode, errorMsg);
    }

    private static void postResult(BriefCallback callback, AIBriefResult briefResult) {
        callback.onResult(briefResult);
    }

    @Override
    public void onResult(AIBriefResult briefResult) {
        BriefManager.getHandler(manager).post(() -> postResult(callback, briefResult));
    }

    @Override
    public void onError(String requestId, int errorCode, String errorMsg) {
        BriefManager.getHandler(manager).post(() -> postError(callback, requestId, errorCode, errorMsg));
    }
}
