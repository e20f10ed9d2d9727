/*
 * Singleton that connects to a brief service, keeps SheetConfig listeners, forwards queries and
 * cancellations, and runs an eligibility check. The check runs on TaskExecutor and passes four
 * PreCheckManager gates. It then asks for model support info and maps the returned code to a
 * result, a failure, or a further cloud model check. Outcomes reach the CheckCallback through a
 * CallbackDispatcher, so they arrive as separate executor tasks. Until connect succeeds, sendQuery
 * and cancelRequest only report error 111.
 */
package app.caltatix;

import android.content.Context;

import com.vivo.aibrief.service.BriefRequest;
import com.vivo.aibrief.utils.NetUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import app.vas.BaseVasManager;
import app.translator.util.TaskExecutor;
import app.util.LogUtil2;
import offlinemodel.OfflineModelCallback;
import offlinemodel.OfflineModelManager;

public final class CaltaTixManager {

    private static final String TAG = "CaltaTixManager";

    /**
     * Set together with service only when a connection succeeds; while it is null, isConnected is
     * false and connect queues callers as waiting listeners.
     */
    private BriefClientFactory client;
    private BriefManager service;

    /**
     * Goes from false to true on the first connect call only, so just that call builds a
     * BriefClientFactory; it is never reset here.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Copy-on-write set: a config added twice is kept once, and the connection listener can
     * iterate it while other threads add configs.
     */
    private final Set<SheetConfig> listeners = new CopyOnWriteArraySet<>();

    private CaltaTixManager() {

    }


    public static class SingletonHolder {
        static CaltaTixManager INSTANCE = new CaltaTixManager();
    }


    public static CaltaTixManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fails with 141 right away without a network. Otherwise it binds the offline model download
     * service: a bind failure is reported as 100 with its own message, and on success the
     * dispatcher is handed to checkOfflineModelUpdate, which answers from there.
     */
    private void checkCloudModel(Context context, CallbackDispatcher callback) {
        boolean connected = NetUtils.isNetworkAvailable(context);
        if (!connected) {
            callback.notifyFail(141, "error net lost");
            return;
        }
        OfflineModelManager.getInstance().bindDownloadService(context, new OfflineModelCallback() {

            @Override
            public void onFail(int errCode, String msg) {
                LogUtil2.logError(TAG, "checkCloudModelInfo code: " + errCode + ", msg: " + msg);
                callback.notifyFail(100, "get offline getSupportInfo fail");
            }

            @Override
            public void onSuccess() {
                LogUtil2.logInfo(TAG, "onSuccess");
                OfflineModelManager.getInstance().checkOfflineModelUpdate(callback);
            }
        });
    }

    /**
     * Maps the support-info code. Codes 0, 103 and 104 give true and 105 gives false. 101 and 102
     * go on to checkCloudModel. Any other code is passed through as a failure, so code 7 with
     * message m reaches onFail(7, m).
     */
    private void onServerStatus(CallbackDispatcher callback,Context context,Integer code,String msg){

        LogUtil2.logInfo(TAG, "checkCaltaTixServerStatus check3bModelSupportInfo code: " + code + ", msg: " + msg);
        boolean result = true;
        switch (code) {
            case 0:
                result = true;
                break;
            case 105:
                result = false;
                break;
            case 103:
            case 104:
                result = true;
                break;
            case 101:
            case 102:
                checkCloudModel(context, callback);
                return;
            default:
                callback.notifyFail(code, msg);
                return;
        }
        callback.notifyResult(result);
    }


    /**
     * Runs the gates in order: overseas, ROM version, service version, GPT support. The first one
     * whose pair has a nonzero first value ends the check with result false, not a failure. Only
     * when all four pass is a model-type-0 support request sent, with the update flag as 1 or 0.
     */
    private void checkServerStatus(CheckCallback callback, Context context,boolean isUpdate){

        CallbackDispatcher dispatcher = new CallbackDispatcher(callback);

        if (PreCheckManager.getInstance().checkOverseas().first.intValue() != 0) {
            LogUtil2.logInfo(TAG, "checkCaltaTixServerStatus is export device");
            dispatcher.notifyResult(false);
            return;
        }
        if (PreCheckManager.getInstance().checkRomVersion().first.intValue() != 0) {
            LogUtil2.logInfo(TAG, "checkCaltaTixServerStatus rom version not support");
            dispatcher.notifyResult(false);
            return;
        }
        if (PreCheckManager.getInstance().checkServerVersion(context).first.intValue() != 0) {
            LogUtil2.logInfo(TAG, "checkCaltaTixServerStatus caltatix service not install");
            dispatcher.notifyResult(false);
            return;
        }
        if (PreCheckManager.getInstance().checkGptSupported(context).first.intValue() != 0) {
            LogUtil2.logInfo(TAG, "checkCaltaTixServerStatus agent not support");
            dispatcher.notifyResult(false);
            return;
        }
        BriefRequest request = new BriefRequest();
        request.setModelType(0);
        request.setCheckUpdate(isUpdate ? 1 : 0);
        // The answer comes back asynchronously into onServerStatus, which reuses this dispatcher
        // so every outcome still goes through the executor.
        PreCheckManager.getInstance().checkModelSupportInfo(context, request, (auto,msg) -> onServerStatus(dispatcher,context,auto,msg));
    }

    /**
     * Static accessors used by the anonymous connection listener; each setter stores the value on
     * the given manager and returns it unchanged.
     */
    public static BriefClientFactory setClient(CaltaTixManager manager,BriefClientFactory factory){
        manager.client = factory;
        return factory;
    }

    public static BriefManager setService(CaltaTixManager manager,BriefManager factory){
        manager.service = factory;
        return factory;
    }

    public static Set getListeners(CaltaTixManager manager){
        return manager.listeners;
    }

    /**
     * The first call registers the config and starts the connection. The listener then stores
     * client and service on success and tells every registered config whether it connected.
     * Configs stay in the set, so a later connection change notifies them again.
     */
    public void connect(Context context, SheetConfig config) {
        if (started.compareAndSet(false, true)) {
            listeners.add(config);
            new BriefClientFactory(context, new BaseVasManager.ConnectionListener() {

                @Override
                public void onConnectionChanged(BaseVasManager manager, boolean isSuc) {
                    if (isSuc) {
                        setClient(CaltaTixManager.this,(BriefClientFactory) manager);
                        setService(CaltaTixManager.this,manager.getManager(BriefManager.class));
                    }
                    for (SheetConfig config : (Set<SheetConfig>) getListeners(CaltaTixManager.this)) {
                        if (isSuc) {
                            config.onConnected();
                        } else {
                            config.onConnectFailed();
                        }
                    }
                }

            }, null);
        } else {
            // A later caller waits in the set while no client exists yet or it is still
            // connecting. A client that is idle but not ready is reconnected. If the service is
            // already ready, only this config is told it is connected, and it is not added.
            if (client == null || client.isConnecting()) {
                listeners.add(config);
                return;
            } else {
                if (!client.isServiceReady()) {
                    listeners.add(config);
                    client.connect();
                } else {
                    config.onConnected();
                }
            }
        }
    }

    public void cancelRequest(BriefRequest request, BriefCallback callback) {
        // Like sendQuery, this answers with error 111 instead of touching service while the client
        // is not ready.
        if (!isConnected()) {
            callback.onError(request.getRequestId(), 111, "brief service not connect");
            return;
        }
        service.cancelRequest(request, callback);
    }

    /**
     * Returns at once; the whole check, including the precheck calls, runs as a TaskExecutor task.
     */
    public void checkStatus(Context context,boolean isUpdate, CheckCallback callback) {

        TaskExecutor.getInstance().execute(() -> checkServerStatus(callback,context,isUpdate));
    }

    public boolean isConnected() {
        return client != null && client.isServiceReady();
    }

    /**
     * Not connected means error 111 with the request's id, reported directly on the calling
     * thread; otherwise request and callback go unchanged to the service.
     */
    public void sendQuery(BriefRequest request, BriefCallback callback) {

        if (!isConnected()) {
            callback.onError(request.getRequestId(), 111, "brief service not connect");
            return;
        }

        service.sendRequest(request, callback);

    }
}
