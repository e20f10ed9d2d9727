package com.vivo.aisdk.mlupdate.local;

import com.vivo.aisdk.mlupdate.local.api.CommApiCallBack;
import com.vivo.aisdk.mlupdate.local.api.ResponseResult;
import com.vivo.aisdk.mlupdate.local.internal.IIpcConnListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Client of the system's model-update (download) service. Written from OfflineModelManager, its
 * only caller. The tree holds no binding target for that service, so bindService connects to
 * nothing: isServiceConnected stays false and OfflineModelManager's waiters time out (-100).
 */
public final class MLUpdateLocalManager {

    private static volatile MLUpdateLocalManager instance;

    private final LocalMlupdateContext.Params params;
    private final Set<IIpcConnListener> listeners = new CopyOnWriteArraySet<>();
    private volatile boolean connected;

    private MLUpdateLocalManager(LocalMlupdateContext.Params params) {
        this.params = params;
    }

    public static MLUpdateLocalManager getInstance(LocalMlupdateContext.Params params) {
        if (instance == null) {
            synchronized (MLUpdateLocalManager.class) {
                if (instance == null) {
                    instance = new MLUpdateLocalManager(params);
                }
            }
        }
        return instance;
    }

    public boolean isServiceConnected() {
        return connected;
    }

    public void addServiceConnListener(IIpcConnListener listener) {
        listeners.add(listener);
    }

    public void removeServiceConnListener(IIpcConnListener listener) {
        listeners.remove(listener);
    }

    /** No update service is present to bind: the connection stays down. */
    public void bindService() {
        connected = false;
    }

    /** Without a connected service no check is sent. */
    public void checkUpdate(String request, CommApiCallBack<ResponseResult> callback, int timeoutMs) {
    }
}
