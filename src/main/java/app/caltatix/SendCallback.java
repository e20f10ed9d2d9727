/*
 * Receives the remote service's replies to a submitted brief request and forwards them to the
 * caller's BriefCallback. Each onResult or onError is posted through BriefManager's main-looper
 * handler, so the caller is called back on the main thread rather than on the thread the service
 * delivers on.
 */
package app.caltatix;

import com.vivo.aibrief.service.AIBriefResult;

import caltatix.service.ipc.IBriefCallback;

// 发送请求的回调，切换到主线程后传递给调用方
class SendCallback extends IBriefCallback.BriefCallbackStub{
    final BriefCallback callback;
    final BriefManager manager;

    public SendCallback(BriefManager manager, BriefCallback callback) {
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
