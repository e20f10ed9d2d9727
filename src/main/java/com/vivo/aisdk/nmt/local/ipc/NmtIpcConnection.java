/*
 * Binds to a remote translation service over Android IPC and forwards synchronous and asynchronous
 * translation requests to it through the INMTRequest binder proxy. Each request method fills a
 * ResponseResult, rejects null input, then calls waitForConnection, which starts a bind and, off
 * the main thread, waits briefly for the connection flag. The connected flag, the proxy and the
 * cached service version are set by onServiceConnected and cleared by onServiceDisconnected or
 * unbindService, and registered listeners are told of each change. Asynchronous replies arrive on
 * the shared responseCallback stub and go to NmtClient.dispatchResult.
 */
package com.vivo.aisdk.nmt.local.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.BaseBundle;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.aisdk.nmt.local.LocalNmtGlobalHolder;
import com.vivo.aisdk.nmt.local.internal.ResponseResult;
import com.vivo.aisdk.nmt.local.request.NmtClient;
import com.vivo.aisdk.nmt.local.utils.NMTLocalConstants;
import com.vivo.aisdk.nmt.local.utils.NmtLog;
import com.vivo.aisdk.nmt.local.utils.thread.DefaultThreadCachePool2;
import com.vivo.aiservice.nmt.INMTRequest;
import com.vivo.aiservice.nmt.INMTResponse;
import com.vivo.aiservice.nmt.TranslatorInfo;
import com.vivo.aiservice.nmt.TranslatorInfoV2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NmtIpcConnection implements ServiceConnection {

    private static final String TAG = "NMTConn";

    private static final String PACKAGE_AISERVICE = "com.vivo.aiservice";
    private static final String PACKAGE_INTELLICORE = "com.vivo.ai.intellicore";
    private static final String SERVICE_ACTION = "vivo.intent.action.AI_NMT_SERVICE";

    private Context context;

    /**
     * Static monitor for the timed waits in waitForConnection, so it is shared by every instance
     * of this class.
     */
    private static final Object LOCK = new Object();

    /**
     * Binder proxy to the service; set in onServiceConnected and set back to null on disconnect or
     * unbind, so request methods check it as well as connected.
     */
    private INMTRequest request;

    /**
     * Holds INVALID_VERSION (-1) until fetchServiceVersion reads the service's "ver" value, and is
     * reset on disconnect so each new connection fetches it again.
     */
    private AtomicInteger serviceVersion = new AtomicInteger(INVALID_VERSION);
    private static final int INVALID_VERSION = -1;

    /**
     * True only after onServiceConnected received a usable proxy, and false again after a
     * disconnect or unbind.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * Result of Context.bindService, which lets unbindService release a bind that has not produced
     * a connection yet.
     */
    private volatile boolean bound;

    /**
     * Successive wait lengths in milliseconds for waitForConnection: six waits summing to 1580 ms,
     * so this list usually ends the wait before its 5000 ms limit does.
     */
    private long[] waitIntervals = new long[] { 10, 20, 50, 200, 500, 800 };

    /**
     * Guarded by synchronizing on the list itself, both when changing it and while notifying.
     */
    private final ArrayList<NmtIpcConnListener> listeners = new ArrayList<>(2);

    public NmtIpcConnection(Context context) {
        this.context = context;
    }

    /**
     * Overseas mode targets the intellicore package, otherwise the aiservice package; the same
     * choice names the package in the notifications sent by unbindService.
     */
    private String getServicePackage() {
        if (LocalNmtGlobalHolder.isOverseas()) {
            return PACKAGE_INTELLICORE;
        } else {
            return PACKAGE_AISERVICE;
        }
    }

    /**
     * Returns at once when already connected. Otherwise it requests a bind and then, except on the
     * main thread, polls connected between timed waits; it returns whether or not the connection
     * arrived, so callers must check connected afterwards.
     */
    private void waitForConnection() {
        if (connected.get()) {
            return;
        }
        NmtLog.info(TAG, "checkBindService");
        bindService();

        // ServiceConnection callbacks are delivered on the main thread, so blocking it here would
        // hold back the very connection being waited for.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            NmtLog.warn(TAG, "checkBindService run in main thread");
            return;
        }

        synchronized (LOCK) {
            long startTime = System.currentTimeMillis();
            int index = 0;
            while (!connected.get()) {
                // Stops after 5000 ms or once all intervals are used: with no connection the waits
                // run 10, 20, 50, 200, 500 and 800 ms, then index reaches 6 and the loop breaks
                // after about 1.6 s.
                if (System.currentTimeMillis() - startTime > 5000 || index > waitIntervals.length - 1) {
                    NmtLog.warn(TAG, "checkBindService wait timeout");
                    break;
                }

                try {
                    LOCK.wait(waitIntervals[index]);
                    index++;
                } catch (Exception e) {
                    // An interrupted wait ends the polling rather than retrying.
                    NmtLog.error(TAG, "checkBindService, e:" + e);
                    break;
                }
            }
        }
    }

    /**
     * Runs at most one successful fetch per connection, since it is skipped once the version is
     * known. If the bundle is null or lacks "ver", the version stays -1 and a later call retries;
     * an IPC failure is only logged.
     */
    private void fetchServiceVersion() {
        if (connected.get() && request != null && serviceVersion.get() == INVALID_VERSION) {
            try {
                BaseBundle info = request.getServiceInfo();
                if (info != null) {
                    int version = info.getInt("ver", INVALID_VERSION);
                    serviceVersion.set(version);
                }
            } catch (Exception e) {
                NmtLog.error(TAG, "getServiceInfo e= " + e);
            }
        }
    }

    /**
     * Does nothing while connected or without a context. Synchronized on this instance, the same
     * monitor as unbindService; BIND_AUTO_CREATE lets the system start the service if it is not
     * running. A failing bind is only logged and leaves bound unchanged.
     */
    public synchronized void bindService() {
        if (connected.get() || context == null) {
            return;
        }
        String servicePackage = getServicePackage();
        NmtLog.info(TAG, "bindService " + servicePackage);
        Intent it = new Intent(SERVICE_ACTION);
        it.setPackage(servicePackage);
        try {
            bound = context.bindService(it, this, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            NmtLog.error(TAG, "bindService error " + e);
        }
    }

    /**
     * Only acts while connected or while a bind is pending. Listeners get an empty service name because no ComponentName is
     * at hand here.
     */
    public synchronized void unbindService() {
        // State is cleared and listeners notified only after unbindService returns normally; if it
        // throws, everything stays as it was.
        if ((connected.get() || bound) && context != null) {
            NmtLog.info(TAG, "unbindService");
            try {
                context.unbindService(this);
                request = null;
                bound = false;
                serviceVersion.set(INVALID_VERSION);
                connected.set(false);
                synchronized (listeners) {
                    for (NmtIpcConnListener listener : listeners) {
                        listener.onServiceDisconnected(getServicePackage(), "");
                    }
                }
            } catch (Throwable e) {
                NmtLog.error(TAG, "unbindService error " + e);
            }
        }
    }

    public synchronized void prepare() {
    }

    public synchronized void release() {

    }

    public boolean isConnected() {
        return connected.get();
    }

    /**
     * Returns -1 while disconnected and until the background fetch after connecting has finished.
     */
    public synchronized int getServiceVersion() {
        return serviceVersion.get();
    }

    /**
     * Called on the main thread by the system. Listeners are notified whenever service is
     * non-null, even if no proxy could be made, but connected is set only with a proxy.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        NmtLog.info(TAG, "onServiceConnected");
        if (service == null) {
            NmtLog.error(TAG, "onServiceConnected service is null");
            return;
        }

        try {
            request = INMTRequest.Stub.asInterface(service);
        } catch (Exception e) {
            NmtLog.error(TAG, "onServiceConnected e: " + e);
        }

        if (request != null) {
            connected.set(true);
            // getServiceInfo is a blocking IPC call, so the version is fetched on a pool thread
            // instead of this callback thread.
            DefaultThreadCachePool2.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    fetchServiceVersion();
                }
            });
        }

        synchronized (listeners) {
            for (NmtIpcConnListener listener : listeners) {
                listener.onServiceConnected(name.getPackageName(), name.getClassName());
            }
        }
    }

    /**
     * Unbinds explicitly so the system does not reconnect this binding on its own when the service
     * restarts; the next request then binds again through waitForConnection.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        NmtLog.error(TAG, "onServiceDisconnected");
        if (context != null) {
            try {
                context.unbindService(this);
            } catch (Throwable e) {
                //ignore
            }
        }
        request = null;
        bound = false;
        serviceVersion.set(INVALID_VERSION);
        connected.set(false);
        synchronized (listeners) {
            for (NmtIpcConnListener listener : listeners) {
                listener.onServiceDisconnected(name.getPackageName(), name.getClassName());
            }
        }
    }

    /**
     * Null is ignored and duplicates are kept, so a listener added twice is notified twice.
     */
    public void addListener(NmtIpcConnListener l) {
        if (l != null) {
            synchronized (listeners) {
                listeners.add(l);
            }
        }
    }

    /**
     * Removes one occurrence of the listener, matched by equals.
     */
    public void removeListener(NmtIpcConnListener l) {
        if (l != null) {
            synchronized (listeners) {
                listeners.remove(l);
            }
        }
    }

    /**
     * Blocks on the translatorSyn binder call. Codes: ERROR_NMT_PARAMS_ILLEGAL for null info,
     * ERROR_NMT_REMOTE_DISCONNECT if still unconnected after waiting, ERROR_NMT_RESPONSE_NULL for
     * a null reply and ERROR_NMT_UNKNOWN_ERROR when the call throws; on success no code is set
     * here, so the result keeps ResponseResult's default.
     */
    public ResponseResult requestSync(int id, TranslatorInfo info, boolean isDebugLog) {
        ResponseResult result = new ResponseResult();
        result.setApi(NMTLocalConstants.ApiType.TYPE_NMT_LOCAL_SYN_API);
        result.setRespId(id);
        if (info == null) {
            NmtLog.error(TAG, "requestSyn info and string data is null");
            result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_PARAMS_ILLEGAL);
            result.setMsg("requestSyn info and string data is null");
            return result;
        }

        waitForConnection();

        if (!connected.get() || request == null) {
            NmtLog.error(TAG, "requestSyn ipc is not connected");
            result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_REMOTE_DISCONNECT);
            result.setMsg("ipc is not connected");
        } else {
            try {
                TranslatorInfo response = request.translatorSyn(info);
                if (response != null) {
                    result.setNmtInfo(response.getInfo());
                } else {
                    NmtLog.error(TAG, "requestSyn result null");
                    result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_RESPONSE_NULL);
                    result.setMsg("requestSyn response null");
                }
            } catch (Exception e) {
                NmtLog.error(TAG, "requestSyn e= " + e);
                result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_UNKNOWN_ERROR);
                result.setMsg("requestSyn ipc error");
            }
        }

        return result;
    }

    /**
     * Same path and result codes as the TranslatorInfo overload, but through translatorSynV2.
     */
    public ResponseResult requestSync(int id, TranslatorInfoV2 info, boolean isDebugLog) {
        ResponseResult result = new ResponseResult();
        result.setApi(NMTLocalConstants.ApiType.TYPE_NMT_LOCAL_SYN_API);
        result.setRespId(id);
        if (info == null) {
            NmtLog.error(TAG, "requestSyn info and string data is null");
            result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_PARAMS_ILLEGAL);
            result.setMsg("requestSyn info and string data is null");
            return result;
        }
        waitForConnection();

        if (!connected.get() || request == null) {
            NmtLog.error(TAG, "requestSyn ipc is not connected");
            result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_REMOTE_DISCONNECT);
            result.setMsg("ipc is not connected");
        } else {
            try {
                NmtLog.info(TAG, "requestSyn id " + id);
                TranslatorInfoV2 response = request.translatorSynV2(info);
                if (response != null) {
                    result.setNmtInfo(response.getInfo());
                } else {
                    NmtLog.error(TAG, "requestSyn result null");
                    result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_RESPONSE_NULL);
                    result.setMsg("requestSyn response null");
                }
            } catch (Exception e) {
                NmtLog.error(TAG, "requestSyn e= " + e);
                result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_UNKNOWN_ERROR);
                result.setMsg("requestSyn ipc error");
            }
        }

        return result;
    }

    /**
     * SUCCESS only means the request was handed to the service; the translation arrives later
     * through responseCallback. Failure codes match requestSync apart from the null-reply case,
     * which cannot occur here.
     */
    public ResponseResult requestAsync(int id, TranslatorInfo info) {
        ResponseResult result = new ResponseResult();
        result.setApi(NMTLocalConstants.ApiType.TYPE_NMT_LOCAL_ASYNC_API);
        result.setRespId(id);
        if (info == null) {
            NmtLog.error(TAG, "requestASync info and string data is null");
            result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_PARAMS_ILLEGAL);
            result.setMsg("requestASync info and string data is null");
            return result;
        }

        waitForConnection();

        if (!connected.get() || request == null) {
            NmtLog.error(TAG, "requestASync ipc is not connected");
            result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_REMOTE_DISCONNECT);
            result.setMsg("ipc is not connected");
        } else {
            try {
                request.translatorAsync(info, responseCallback);
                result.setCode(NMTLocalConstants.ResultCode.SUCCESS);
                result.setMsg("send ipc success");
            } catch (Exception e) {
                NmtLog.error(TAG, "requestASync e= " + e);
                result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_UNKNOWN_ERROR);
                result.setMsg("requestASync ipc error");
            }
        }

        return result;
    }

    /**
     * Same as the TranslatorInfo overload, but through translatorAsyncV2.
     */
    public ResponseResult requestAsync(int id, TranslatorInfoV2 info) {
        ResponseResult result = new ResponseResult();
        result.setApi(NMTLocalConstants.ApiType.TYPE_NMT_LOCAL_ASYNC_API);
        result.setRespId(id);
        if (info == null) {
            NmtLog.error(TAG, "requestASync info and string data is null");
            result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_PARAMS_ILLEGAL);
            result.setMsg("requestASync info and string data is null");
            return result;
        }

        waitForConnection();

        if (!connected.get() || request == null) {
            NmtLog.error(TAG, "requestASync ipc is not connected");
            result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_REMOTE_DISCONNECT);
            result.setMsg("ipc is not connected");
        } else {
            try {
                request.translatorAsyncV2(info, responseCallback);
                result.setCode(NMTLocalConstants.ResultCode.SUCCESS);
                result.setMsg("send ipc success");
            } catch (Exception e) {
                NmtLog.error(TAG, "requestASync e= " + e);
                result.setCode(NMTLocalConstants.ResultCode.ERROR_NMT_UNKNOWN_ERROR);
                result.setMsg("requestASync ipc error");
            }
        }

        return result;
    }

    /**
     * One stub shared by every asynchronous request of this instance. The ResponseResult built
     * from a reply carries only the returned info, not the request id or API type set in
     * requestAsync; null replies are logged and dropped.
     */
    private INMTResponse responseCallback = new INMTResponse.Stub() {
        @Override
        public void onNmtResult(final TranslatorInfo response) {
            NmtLog.info(TAG, "onNmtResult response = " + response);

            if (response != null) {
                ResponseResult responseResult = new ResponseResult();
                responseResult.setNmtInfo(response.getInfo());

                NmtLog.debug(TAG, "result = " + responseResult.toString());
                NmtLog.info(TAG, "simple resp = " + responseResult.toSimpleString());
                NmtClient.getInstance().dispatchResult(responseResult);
            } else {
                NmtLog.warn(TAG, "onNmtResult translatorInfo null");
            }
        }

        @Override
        public void onNmtResultV2(final TranslatorInfoV2 response) {
            NmtLog.info(TAG, "onNmtResult response = " + response);

            if (response != null) {
                ResponseResult responseResult = new ResponseResult();
                responseResult.setNmtInfo(response.getInfo());

                NmtLog.debug(TAG, "result = " + responseResult.toString());
                NmtLog.info(TAG, "simple resp = " + responseResult.toSimpleString());
                NmtClient.getInstance().dispatchResult(responseResult);
            } else {
                NmtLog.warn(TAG, "onNmtResultV2 translatorInfov2 null");
            }
        }
    };
}
