/*
 * Binds to a remote translation service over AIDL and relays offline translation calls to it.
 * sendRequest checks the API name, the installed service's version and the request data. It then
 * either dispatches straight to the binder when that is attached and ready, or queues the request
 * in the pending list when a connection is still needed. Two-way calls register the request under
 * a serial number and pass responseCallback to the service; onJsonResult later maps the serial
 * back to the request and delivers success or an error. nmtRequest is shared state, set on connect
 * and cleared on disconnect or destroy.
 */
package com.vivo.aisdk.nmt.impl;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.aiengine.remote.nmt.INmtRequest;
import com.vivo.aiengine.remote.nmt.INmtResponse;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.compatibility.IPCJsonConstants;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.nmt.compatibility.JsonCompatibilityHelper;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.service.BaseCommand;
import com.vivo.aisdk.service.IOperation;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

import org.json.JSONObject;

/**
 * 离线翻译连接对象<br>
 */
class NmtConnection extends AbsConnection<Request> implements IOperation {
    private static final String TAG = "NmtConnection";
    // Decodes the json results returned by the remote service
    private JsonCompatibilityHelper jsonHelper = new JsonCompatibilityHelper();

    /**
     * Binder proxy to the remote service, set only between onServiceConnected and a disconnect or
     * destroy; sendRequest dispatches directly only while it is non-null.
     */
    private INmtRequest nmtRequest;
    /**
     * One callback object is attached to the service on connect and detached on destroy. It is
     * also passed with every two-way call, so results come back here.
     */
    private INmtResponse responseCallback = new INmtResponse.Stub() {
        /** called after IPC. */
        @Override
        public void onJsonResult(String result, int serial) {
            // Maps the serial back to the Request that increaseSerial registered in
            // dispatchRequest; when nothing matches, the result is only logged and dropped.
            Request request = decreaseSerial(serial);

            LogUtils.d("onJsonResult " + result + ", serial = " + serial + ", listener = " + request);
            if (null != request) {
                if (null != request.getApiStat()) {
                    request.getApiStat().setLocalIpcEnd();
                }
                // Holds the decoded text. If doDecode throws, decoded stays null and the null branch
                // below reports 71102.
                Object decoded = null;
                try {
                    LogUtils.d("onJsonResult doDecode");
                    decoded = jsonHelper.doDecode(result);
                    if (decoded == null) {
                        LogUtils.i("offline response result is null");
                        request.onError(NmtConstant.ResultCode.ERROR_NMT_RESPONSE_NULL, "response result null");
                        return;
                    }
                    // optInt gives 0 when errorCode is absent, so decoded JSON without that field
                    // counts as success. If decoded is not a JSON String, the exception is logged
                    // below; decoded is already set, so the request still reaches onSuccess.
                    int rcode = new JSONObject((String) decoded).
                            optInt("errorCode");
                    // Convert error code to error message
                    String iPCCode = IPCJsonConstants.IpcCallCode2Message(rcode);
                    // Example: errorCode 5 calls onError(5, the message mapped for 5) and stops;
                    // only 0 falls through to onSuccess.
                    if (rcode != 0) {
                        request.onError(rcode, iPCCode);
                        return;
                    }

                } catch (Exception e) {
                    LogUtils.e("onJsonResult decode error " + e);
                }

                LogUtils.d("connection onJsonResult " + decoded);
                if (decoded == null) {
                    LogUtils.i("offline response result is null");
                    request.onError(NmtConstant.ResultCode.ERROR_NMT_RESPONSE_NULL, "response result null");
                } else {
                    LogUtils.d("onSuccess " + decoded);
                    request.onSuccess(decoded);
                }
            }

        }

        @Override
        public void onServiceReady() {
            // Passes the service's ready signal to the base class; sendRequest checks
            // isServiceReady before dispatching.
            serviceReady();
        }
    };

    @Override
    public String getDefaultPackage() {
        return "com.vivo.aiservice";
    }

    @Override
    public String getDefaultAction() {
        return "vivo.intent.action.AI_NMT_SERVICE";
    }

    @Override
    protected String getName() {
        return TAG;
    }

    @Override
    public int ipcOperation(Object params, String api) {
        // Returns the same int codes as sendRequest; params must be a Request or the cast throws.
        return sendRequest((Request) params, api);
    }

    @Override
    protected void onDestroy() throws RemoteException {
        // detach may throw RemoteException, which leaves onDestroy before nmtRequest is cleared
        // and before the base cleanup runs.
        if (nmtRequest != null) {
            nmtRequest.detach(responseCallback);
        }
        nmtRequest = null;
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (null == binder) {
            return;
        }
        nmtRequest = INmtRequest.Stub.asInterface(binder);
        try {
            // The callback is attached before the base class handles the connection; a
            // RemoteException here is only logged and the base handling still runs.
            nmtRequest.attach(responseCallback);
        } catch (RemoteException e) {
            LogUtils.e("nmt onServiceConnected remote exception " + e);
        }
        super.onServiceConnected(name, binder);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // With the proxy cleared, later calls take the not-ready path of sendRequest instead of
        // going to a dead binder.
        nmtRequest = null;
    }

    /**
     * send requests
     *
     * @param params offline nmt request
     * @param api translate / releaseModel api
     * @return int error code
     */
    public int sendRequest(Request params, String api) {
        // The checks run in a fixed order, so an unknown API returns -1 before the version or the
        // data is looked at.
        if (!isSupportedApi(api)) {
            return -1;
        }

        // Reads the installed version code of the service package; any value below
        // getReqServiceVersion (2001) returns -6, which OfflineNmt reports as not supported.
        if (PackageUtils.getVersionCode(FbeCompat.getGlobalContext(),
                getDefaultPackage()) < getReqServiceVersion()) {
            return -6;
        }

        // The command is used only when the request is queued in the pending list below.
        BaseCommand<Request> baseCommand = new BaseCommand<>(this, params, api);
        if (null == params || !checkParams(api, params)) {
            // Params Invalid
            return -1;
        }
        // discuss two cases
        // case 1: service is ready
        if (null != nmtRequest && isServiceReady.get()) {
            // request is cancelled
            if (params.isCancel()) {
                // A cancelled request returns 3 without being sent. The cancel flag is checked
                // only on this ready path, so a request queued below is stored whether cancelled
                // or not.
                return 3;
            }

            return dispatchRequest(params, api);
        }
        // case 2: service not ready

        // Determine whether it is necessary to connect to the service
        if (needConnect()) {
            // The request waits in the pending list together with its command, and 2 is returned;
            // OfflineNmt turns 2 into a PendingException.
            mPendingList.addPending(params, baseCommand);
            return 2;
        }

        // Reached when the service is not ready and needConnect is false.
        return -2;
    }

    /**
     * translate needs data[0] to be a String and data[1] an Integer: {"hi", 3} passes, but {"hi",
     * "3"} fails. switchTranslateType needs data[0] to be an Integer. releaseModel and
     * queryAvailableLanguage accept any data, even null.
     */
    private boolean checkParams(String method, Request request) {
        Object[] data = request.getData();
        switch (method) {
            case "translate":
                if (data != null && data.length > 1) {
                    if (data[0] != null && data[1] != null) {
                        if (data[0] instanceof String && data[1] instanceof Integer) {
                            return true;
                        }
                    }
                }
                break;
            case "releaseModel":
                return true;
            case "queryAvailableLanguage":
                return true;
            case "switchTranslateType":
                if (data != null && data.length > 0) {
                    if (data[0] != null) {
                        if (data[0] instanceof Integer) {
                            return true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isSupportedApi(String api) {
        switch (api) {
            case "translate":
            case "queryAvailableLanguage":
            case "switchTranslateType":
            case "releaseModel":
                return true;
            default:
                return false;
        }
    }

    /**
     * One-way APIs get no serial and no response callback; their only result is the return code of
     * dispatchRequest.
     */
    private boolean isOneWayApi(String api) {
        return "releaseModel".equals(api)
                || "switchTranslateType".equals(api);
    }

    @Override
    protected int getReqServiceVersion() {
        return 2001;
    }

    private int dispatchRequest(Request params, String api) {
        if (null != params.getApiStat()) {
            params.getApiStat().setLocalApiName(api);
        }
        boolean isOneWay = isOneWayApi(api);
        if (isOneWay) { // one-way
            // For switchTranslateType an Integer data[0] such as 1 becomes the text "1"; without
            // an Integer in data[0], text stays null.
            String text = null;
            try {
                Object[] data = params.getData();
                if (data != null && data.length > 0) {
                    Object o = data[0];
                    if (o != null && o instanceof Integer) {
                        text = String.valueOf(o);
                    }
                }
                nmtRequest.oneWayRequest(text, api);
                // 1000 is returned once the one-way call is sent; any exception gives -3.
                return 1000;
            } catch (Exception e) {
                LogUtils.e(TAG, "oneWayRequest error! " + e);
                return -3;
            }
        } else {// two-way
            // Registers the request under a new serial so onJsonResult can find it when the
            // service replies.
            int serial = increaseSerial(params);
            try {

                LogUtils.d(TAG, "serial = " + serial);
                String text = "Unknown ERROR";
                int index = 0;
                // Only translate sends data to the service; queryAvailableLanguage sends the
                // placeholder text and index 0. The casts cannot fail because checkParams already
                // required a String and an Integer.
                switch (api) {
                    case "translate":
                        Object[] data = params.getData();
                        if (data != null && data.length > 1) {
                            text = (String) data[0];
                            index = (int) data[1];
                        }
                        break;
                    default:
                        break;
                }
                if (null != params.getApiStat()) {
                    // Local service call
                    params.getApiStat().setLocalIpcStart();
                }
                // The service's return value goes back to the caller and through
                // OfflineNmt.handleResult; the translation itself arrives later in onJsonResult.
                return nmtRequest.callbackRequest(text, index, api, responseCallback, serial);
            } catch (Exception e) {
                LogUtils.e(TAG, "callbackRequest error! " + e);
                // Releases the serial taken above before returning -3.
                decreaseSerial(serial);
                return -3;
            }
        }
    }
}
