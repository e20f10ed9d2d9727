/*
 * Process-wide singleton that owns one NmtIpcConnection to the translation service, built from
 * LocalNmtGlobalHolder's context at construction or, if that context was missing then, lazily on
 * the first request. Both request paths convert an ApiRequest to TranslatorInfoV2 when isOverseas
 * is true and to TranslatorInfo otherwise, and return null when the connection or the converted
 * info is missing. It also keeps a list of ResponseCallback listeners that dispatchResult fans
 * results out to; AsyncReqHandler registers itself there.
 */
package com.vivo.aisdk.nmt.local.request;

import com.vivo.aisdk.nmt.local.LocalNmtGlobalHolder;
import com.vivo.aisdk.nmt.local.internal.ApiRequest;
import com.vivo.aisdk.nmt.local.internal.DataConverter;
import com.vivo.aisdk.nmt.local.internal.ResponseResult;
import com.vivo.aisdk.nmt.local.ipc.NmtIpcConnListener;
import com.vivo.aisdk.nmt.local.ipc.NmtIpcConnection;
import com.vivo.aisdk.nmt.local.utils.NmtLog;
import com.vivo.aiservice.nmt.TranslatorInfo;
import com.vivo.aiservice.nmt.TranslatorInfoV2;

import java.util.ArrayList;

public class NmtClient {

    private static final String TAG = "NMTClient";

    private final Object lock = new Object();
    /**
     * Volatile because the request methods may create it lazily under lock while other threads
     * read it without locking.
     */
    private volatile NmtIpcConnection connection;
    /**
     * Guarded by synchronizing on the list itself in add, remove and dispatch.
     */
    private final ArrayList<ResponseCallback> callbacks = new ArrayList<>(2);

    /**
     * With no context yet, the connection stays null until syncRequest or asyncRequest creates
     * one.
     */
    private NmtClient() {
        if (LocalNmtGlobalHolder.getContext() != null) {
            connection = new NmtIpcConnection(LocalNmtGlobalHolder.getContext());
        }
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that thread-safe.
     */
    private static class ClientHolder {
        private static final NmtClient INSTANCE = new NmtClient();
    }

    public static NmtClient getInstance() {
        return ClientHolder.INSTANCE;
    }

    public interface ResponseCallback {
        void onResult(ResponseResult result);
    }

    /**
     * Duplicates are not filtered, so a callback added twice receives each result twice.
     */
    public void addCallback(ResponseCallback callback) {
        if (callback != null) {
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(ResponseCallback callback) {
        if (callback != null) {
            synchronized (callbacks) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Callbacks run synchronously on the caller's thread while the list lock is held, so
     * addCallback and removeCallback from other threads wait until dispatch finishes.
     */
    public void dispatchResult(ResponseResult result) {
        if (result != null) {
            synchronized (callbacks) {
                for (ResponseCallback callback : callbacks) {
                    callback.onResult(result);
                }
            }
        }
    }


    /**
     * Like connect, this does nothing while the connection has not been created; neither method
     * creates it.
     */
    public void disconnect() {
        if (connection != null) {
            connection.unbindService();
        }
    }

    public void connect() {
        if (connection != null) {
            connection.bindService();
        }
    }

    public boolean isConnected() {
        if (connection != null) {
            return connection.isConnected();
        }
        return false;
    }


    /**
     * Listeners given before the connection exists are dropped rather than queued.
     */
    public void registerListener(NmtIpcConnListener listener) {
        if (listener != null && connection != null) {
            connection.addListener(listener);
        }
    }

    public void unregisterListener(NmtIpcConnListener listener) {
        if (listener != null && connection != null) {
            connection.removeListener(listener);
        }
    }


    /**
     * isActive is passed through to the connection unchanged; SynReqHandler sets it to false for
     * calls made off the main thread.
     */
    public ResponseResult syncRequest(ApiRequest request, boolean isActive) {
        ResponseResult result = null;
        if (request == null) {
            return result;
        }

        // Double-checked creation under lock, and only when a context is now available.
        if (connection == null) {
            synchronized (lock) {
                if (LocalNmtGlobalHolder.getContext() != null) {
                    if (connection == null) {
                        connection = new NmtIpcConnection(LocalNmtGlobalHolder.getContext());
                    }
                }
            }
        }
        if (connection != null) {
            if (LocalNmtGlobalHolder.isOverseas()) {
                TranslatorInfoV2 info = DataConverter.toTranslatorInfoV2(request);
                if (info != null) {
                    NmtLog.error(TAG, "synRequest simple= " + request.toSimpleString());
                    result = connection.requestSync(request.getReqId(), info, isActive);
                }
            } else {
                TranslatorInfo info = DataConverter.toTranslatorInfo(request);
                if (info != null) {
                    NmtLog.error(TAG, "synRequest simple= " + request.toSimpleString());
                    result = connection.requestSync(request.getReqId(), info, isActive);
                }
            }
        } else {
            NmtLog.error(TAG, "synRequest mNMTConn  null");
        }
        // Null when the request is null, no context was ever available, or conversion returned
        // null.
        return result;
    }


    /**
     * Returns whatever requestAsync gives back right away; AsyncReqHandler treats a non-null
     * code-0 value as accepted and waits for the final result to be dispatched.
     */
    public ResponseResult asyncRequest(ApiRequest request) {

        ResponseResult result = null;
        if (request == null) {
            return result;
        }
        if (connection == null) {
            synchronized (lock) {
                if (LocalNmtGlobalHolder.getContext() != null) {
                    if (connection == null) {
                        connection = new NmtIpcConnection(LocalNmtGlobalHolder.getContext());
                    }
                }
            }
        }

        if (connection != null) {

            if (LocalNmtGlobalHolder.isOverseas()) {
                TranslatorInfoV2 info = DataConverter.toTranslatorInfoV2(request);
                if (info != null) {
                    NmtLog.error(TAG, "asyncRequest simple= " + request.toSimpleString());
                    result = connection.requestAsync(request.getReqId(), info);
                }
            } else {
                TranslatorInfo info = DataConverter.toTranslatorInfo(request);
                if (info != null) {
                    NmtLog.error(TAG, "asyncRequest simple= " + request.toSimpleString());
                    result = connection.requestAsync(request.getReqId(), info);
                }
            }

        } else {
            NmtLog.error(TAG, "asyncRequest mNMTConn  null");
        }
        return result;
    }


}
