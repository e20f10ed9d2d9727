/*
 * Holds the single connection to the vision service and routes requests and events through it. The
 * connection type is chosen from the region and the service's binder version, and the connection
 * is cleared when the binder dies, so the next connect, getConnection or cancelRequest builds a
 * new one. Requests go out through sendSyncRequest and sendAsyncRequest. Async results come back
 * through dispatchResult, which hands each one to every registered ResultCallback, and connect and
 * disconnect events are forwarded to every registered CvIpcConnListener.
 */
package com.vivo.aisdk.cv.local.request;

import android.os.IBinder;

import com.vivo.aisdk.cv.local.LocalVisionGlobals;
import com.vivo.aisdk.cv.local.api.VisionResult;
import com.vivo.aisdk.cv.local.internal.ApiRequest;
import com.vivo.aisdk.cv.local.ipc.AbstractVisionConnection;
import com.vivo.aisdk.cv.local.ipc.CvIpcConnListener;
import com.vivo.aisdk.cv.local.ipc.VisionV1Connection;
import com.vivo.aisdk.cv.local.ipc.VisionV2Connection;
import com.vivo.aisdk.cv.local.util.CommonUtils2;
import com.vivo.aisdk.cv.local.util.LogUtils2;
import com.vivo.aisdk.cv.local.util.OverseasUtils;

import java.util.ArrayList;

public class VisionClient implements IBinder.DeathRecipient, CvIpcConnListener {

    private static final String TAG = "VisionClient";

    // 异步结果回调列表
    private final ArrayList<ResultCallback> asyncHandlers
            = new ArrayList<ResultCallback>(2);

    // 外界添加或移除connListeners
    private final ArrayList<CvIpcConnListener> connListeners
            = new ArrayList<CvIpcConnListener>(2);

    /**
     * Guards every read-then-create of connection, so two threads cannot each build their own
     * connection.
     */
    private final Object lock = new Object();

    // 维护的连接，由createConnection创建
    private volatile AbstractVisionConnection connection;

    // 有统一的单例的入口
    public static VisionClient getInstance() {
        return ClientHolder.INSTANCE;
    }

    /**
     * INSTANCE is built when ClientHolder is first loaded, that is on the first getInstance call,
     * and class initialization makes that single creation thread-safe.
     */
    private static class ClientHolder {
        private static final VisionClient INSTANCE = new VisionClient();
    }

    private VisionClient() {
        // With no context yet, connection stays null and is created later by connect,
        // getConnection or cancelRequest.
        if (LocalVisionGlobals.getContext() != null) {
            connection = createConnection();
        }
    }

    private AbstractVisionConnection createConnection() {
        if (LocalVisionGlobals.getContext() == null) {
            return null;
        }
        AbstractVisionConnection conn = null;

        int agentVersion = CommonUtils2.getCvBinderVersion(LocalVisionGlobals.getContext());
        // Overseas builds use only V2 and need a positive binder version, otherwise null is
        // returned; elsewhere a version of 0 or less falls back to V1.
        if (OverseasUtils.isOverseas()) {
            if (agentVersion > 0) {
                conn = new VisionV2Connection(LocalVisionGlobals.getContext());
            } else {
                LogUtils2.logError(TAG, "getVisionConn, mVisionConn null");
            }
        } else {
            // 非海外：代理版本不可用时回退到V1连接
            if (agentVersion > 0) {
                conn = new VisionV2Connection(LocalVisionGlobals.getContext());
            } else {
                conn = new VisionV1Connection(LocalVisionGlobals.getContext());
            }
        }

        if (conn != null) {
            // Registering this object lets binderDied drop the connection and lets service events
            // reach onServiceConnected and onServiceDisconnected.
            conn.setDeathRecipient(this);
            conn.setConnListener(this);
        }
        return conn;
    }

    @Override
    public void binderDied() {
        LogUtils2.logInfo(TAG, "Service Died");
        // Clearing the field makes the next connect, getConnection or cancelRequest create and
        // bind a fresh connection.
        setConnection(null);
    }

    public void connect() {
        synchronized (lock) {
            if (connection == null) {
                // 去创建connection
                connection = createConnection();
            }
            if (connection != null) {
                connection.bindService();
            }
        }
    }

    public void disconnect() {
        synchronized (lock) {
            if (connection != null) {
                // The connection object is kept after unbinding, so a later connect binds that
                // same object again.
                connection.unbindService();
            }
        }
    }

    public boolean isConnected() {
        synchronized (lock) {
            // 判断尝试过连接，即判断connection要非空
            // 是否连接成功，要由AbstractVisionConnection内部去判断，即调用isConnected
            return connection != null && connection.isConnected();
        }
    }

    public AbstractVisionConnection getConnection() {
        synchronized (lock) {
            if (connection == null) {
                // 第一次获取时创建connection对象
                connection = createConnection();
            }
            return connection;
        }
    }

    public void setConnection(AbstractVisionConnection connection) {
        synchronized (lock) {
            this.connection = connection;
        }
    }

    // 同步添加连接监听
    public void addConnListener(CvIpcConnListener listener) {
        if (listener != null) {
            synchronized (connListeners) {
                connListeners.add(listener);
            }
        }
    }

    // 请求同步删除连接监听
    public void removeConnListener(CvIpcConnListener listener) {
        if (listener != null) {
            synchronized (connListeners) {
                connListeners.remove(listener);
            }
        }
    }

    public void cancelRequest(int requestId) {
        synchronized (lock) {
            if (connection == null) {
                connection = createConnection();
            }
            if (connection != null) {
                // The id goes to the connection's bindService(int) overload, with the connection
                // created first when it is null.
                connection.bindService(requestId);
            }
        }
    }

    @Override
    public void onServiceConnected(String packageName, String cls) {
        synchronized (connListeners) {
            // 把这次的连接信息通知给外界的所有connListeners
            for (CvIpcConnListener listener : connListeners) {
                if (listener != null) {
                    listener.onServiceConnected(packageName, cls);
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(String packageName, String cls) {
        synchronized (connListeners) {
            for (CvIpcConnListener listener : connListeners) {
                if (listener != null) {
                    listener.onServiceDisconnected(packageName, cls);
                }
            }
        }
    }

    // 同步添加异步结果回调
    public void addAsyncHandler(ResultCallback handler) {
        if (handler != null) {
            synchronized (asyncHandlers) {
                asyncHandlers.add(handler);
            }
        }
    }

    // 同步删除异步结果回调
    public void removeAsyncHandler(ResultCallback handler) {
        if (handler != null) {
            synchronized (asyncHandlers) {
                asyncHandlers.remove(handler);
            }
        }
    }

    /**
     * Returns null for a null request or when no connection can be built; cancelActive is passed
     * straight to requestSync.
     */
    public VisionResult sendSyncRequest(ApiRequest request, boolean cancelActive) {
        if (request == null) {
            return null;
        }
        AbstractVisionConnection conn = getConnection();
        VisionResult result = null;
        if (conn != null) {
            result = conn.requestSync(request.getReqId(), request, null, cancelActive);
        } else {
            LogUtils2.logError(TAG, "synRequest, mVisionConn null");
        }
        return result;
    }

    public VisionResult sendAsyncRequest(ApiRequest request) {
        if (request == null) {
            return null;
        }
        AbstractVisionConnection conn = getConnection();
        VisionResult result = null;
        if (conn != null) {
            // A null returned here is turned into a 100001 error by AsyncReqTask.
            result = conn.requestAsync(request.getReqId(), request, null);
        } else {
            LogUtils2.logError(TAG, "asyncRequest, mVisionConn null");
        }
        return result;
    }

    public void dispatchResult(VisionResult result) {
        if (result != null) {
            synchronized (asyncHandlers) {
                // Every registered callback gets every result, on the calling thread and under the
                // asyncHandlers lock; each AsyncReqHandler ignores ids it does not hold.
                for (ResultCallback handler : asyncHandlers) {
                    handler.onResult(result);
                }
            }
        }
    }

    /**
     * Implemented by AsyncReqHandler, which registers itself in its constructor.
     */
    public interface ResultCallback {
        /**
         * 表示异步调用的结果返回
         *
         * @param result 调用结果
         */
        void onResult(VisionResult result);
    }

}
