package com.vivo.aisdk.nlp;

import android.content.Context;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.compatibility.IPCJsonConstants;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.nlp.api.NLPIpcConnListener;
import com.vivo.aisdk.nlp.api.connection.NlpConnection;
import com.vivo.aisdk.support.LogUtils;

/**
 * Holds the one connection to the system NLP service (com.vivo.aiservice,
 * com.vivo.aiservice.action.NLP_SERVICE) and sends the NLP requests over it.
 */
public class NlpManager {
    private static final String TAG = "NlpManager";
    private static volatile NlpManager sInstance;
    private NlpConnection mConnection;

    private NlpManager() {
    }

    public static NlpManager getInstance() {
        if (sInstance == null) {
            synchronized (NlpManager.class) {
                if (sInstance == null) {
                    sInstance = new NlpManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The connection, set up with the SDK's context on first use; null before the SDK has one.
     */
    public synchronized NlpConnection getConnection() {
        if (mConnection == null) {
            Context context = FbeCompat.getGlobalContext();
            if (context == null) {
                LogUtils.e(TAG, "sdk not init, no context");
                return null;
            }
            mConnection = new NlpConnection();
            mConnection.init(context, mConnection.getDefaultPackage(), mConnection.getDefaultAction());
        }
        return mConnection;
    }

    public void bindService(int flag) {
        NlpConnection connection = getConnection();
        if (connection != null) {
            connection.bindService(flag);
        }
    }

    public void unbindService() {
        NlpConnection connection = getConnection();
        if (connection != null) {
            connection.unbindService();
        }
    }

    public boolean isConnected() {
        NlpConnection connection = mConnection;
        return connection != null && connection.isConnected();
    }

    public void addListener(NLPIpcConnListener listener) {
        NlpConnection connection = getConnection();
        if (connection != null) {
            connection.addListener(listener);
        }
    }

    public void removeListener(NLPIpcConnListener listener) {
        NlpConnection connection = getConnection();
        if (connection != null) {
            connection.removeListener(listener);
        }
    }

    /**
     * Sends the request; a code below 0 is answered to it as an error at once.
     */
    public int sendRequest(Request request, String optType) {
        NlpConnection connection = getConnection();
        int code = connection == null ? -2 : connection.sendRequest(request, optType);
        if (code < 0) {
            request.onError(70000 - code, IPCJsonConstants.IpcCallCode2Message(code));
        }
        return code;
    }

    /**
     * The service went away: a later request binds again if a bind is still wanted.
     */
    public void handleServiceDisconnected() {
        LogUtils.w(TAG, "nlp service disconnected");
        NlpConnection connection = mConnection;
        if (connection != null) {
            connection.needConnect();
        }
    }

    public synchronized void release() {
        if (mConnection != null) {
            mConnection.destroy();
            mConnection = null;
        }
    }
}
