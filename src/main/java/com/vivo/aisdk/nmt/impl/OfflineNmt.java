/*
 * Offline translation entry point that wraps one lazily created NmtConnection and maps each
 * executor method to one remote API: submit sends translate, retry sends releaseModel, cancel
 * sends queryAvailableLanguage and execute sends switchTranslateType. Each call first obtains the
 * connection, which is created and initialised on first use. It then turns the int result into an
 * error callback on the request, a PendingException, or nothing when the reply comes
 * asynchronously. clear destroys the connection and resets started, so the next call builds a
 * fresh one.
 */
package com.vivo.aisdk.nmt.impl;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.compatibility.IPCJsonConstants;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.nmt.request.RequestExecutor;
import com.vivo.aisdk.support.LogUtils;

public class OfflineNmt implements RequestExecutor {
    private static final String TAG = "OfflineNmt";

    private static volatile OfflineNmt instance;
    
     /**
      * Same values as NmtConnection's getDefaultPackage and getDefaultAction.
      */
     static final String PACKAGE_NAME = "com.vivo.aiservice";
     static final String ACTION_NAME = "vivo.intent.action.AI_NMT_SERVICE";

    private NmtConnection connection;
    private volatile boolean started;

    private OfflineNmt() {
    }

    /**
     * Negative codes throw: -2 as IllegalUseException and every other negative as
     * AISdkInnerException with the mapped message. 0 throws AISdkInnerException and 2 throws
     * PendingException. Any other positive code, such as 1000 or 3, returns normally.
     */
    private void parseErrorCode(int res) throws PendingException {
        LogUtils.d("parseErrorCode code = " + res);

        if (res < 0) {
            if (res == -2) {
                throw new IllegalUseException(IPCJsonConstants.IpcCallCode2Message(res));
            } else {
                throw new AISdkInnerException(IPCJsonConstants.IpcCallCode2Message(res));
            }
        } else if (res <= 0) {
            throw new AISdkInnerException("service not handle nmt request");
        } else {
            switch (res) {
                case 2:
                    throw new PendingException();
                default:
                    break;
            }
        }
    }

    /**
     * Double-checked creation; instance is volatile, so other threads see a fully built object.
     */
    public static OfflineNmt getInstance() {
        if (instance == null) {
            synchronized (OfflineNmt.class) {
                if (instance == null) {
                    instance = new OfflineNmt();
                }
            }
        }
        return instance;
    }

    private synchronized void ensureInit() {
        if (!started) {
            init3();
        }
    }

    private synchronized NmtConnection obtainConnection() {
        ensureInit();
        return connection;
    }

    /**
     * Guarded by started and the object lock, so only one connection exists until clear resets the
     * flag.
     */
    public synchronized void init3() {
        if (started) {
            return;
        }
        if (started) {
            return;
        }
        started = true;

        connection = new NmtConnection();

        connection.init(FbeCompat.getGlobalContext(), PACKAGE_NAME, ACTION_NAME);

    }

    public void bindService() {
        obtainConnection().bindService();
    }

    public void unbindService() {
        NmtConnection conn;
        synchronized (this) {
            if (!started) {
                return;
            }
            // The connection is read under the lock but unbound outside it, so unbinding does not
            // hold the lock.
            conn = connection;
        }
        conn.unbindService();
    }

    @Override
    public void submit(Request request) throws PendingException {
        LogUtils.d(TAG, "offlineNmt start translate");
        NmtConnection conn = obtainConnection();
        int res = conn.sendRequest(request, "translate");
        handleResult(request, res);
    }

    private void handleResult(Request request, int res) throws PendingException {

        // -6 comes from the service version check and is reported directly; every other code goes
        // through parseErrorCode. Example: -1 throws AISdkInnerException, which is caught here and
        // sent as onError(11000, message). An IllegalUseException is caught only if it is an
        // AISdkInnerException; otherwise it reaches the caller.
        if (res == -6) {
            request.onError(NmtConstant.ResultCode.ERROR_NMT_NOT_SUPPORT, "remote service not support");
        } else {
            try {
                parseErrorCode(res);
            } catch (AISdkInnerException aie) {
                request.onError(11000, aie.getMessage());
            }
        }
    }

    @Override
    public void retry(Request request) throws PendingException {
        LogUtils.d(TAG, "offlineNmt start release model");
        int res = obtainConnection().sendRequest(request, "releaseModel");

        handleResult(request, res);
    }


    @Override
    public void cancel(Request request) throws PendingException {

        LogUtils.d(TAG, "offlineNmt start queryAvailableLanguage");
        int code = obtainConnection().sendRequest(request, "queryAvailableLanguage");

        handleResult(request, code);
    }

    @Override
    public void execute(Request request) throws PendingException {
        LogUtils.d(TAG, "offlineNmt start switchTranslateType");
        int code = obtainConnection().sendRequest(request, "switchTranslateType");
        handleResult(request, code);
    }

    @Override
    public synchronized void clear() {

        if (!started) {
            return;
        }
        // started is reset before the connection is destroyed, so a later obtainConnection creates
        // and initialises a new connection.
        started = false;
        if (null != connection) {
            connection.destroy();
            connection = null;
        }
    }
}
