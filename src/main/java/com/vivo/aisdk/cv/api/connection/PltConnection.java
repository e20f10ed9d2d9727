/*
 * Binds to the PLT service and sends JSON string requests to it through the IIRRequest binder
 * interface. sendRequest checks the API name, the service version, the service's presence and the
 * payload, then sends at once, queues the request until connect, or returns a failure code.
 * Callback calls are tracked by a serial number from the base connection, and the response stub
 * decodes the JSON and completes the matching Request. One-way APIs bypass serial tracking and get
 * no response.
 */
package com.vivo.aisdk.cv.api.connection;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.aiengine.remote.ir.IIRRequest;
import com.vivo.aiengine.remote.ir.IIRResponse;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.capability.CVConfigHelper;
import com.vivo.aisdk.cv.compatibility.JsonCompatibilityHelper;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.service.BaseCommand;
import com.vivo.aisdk.service.IOperation;
import com.vivo.aisdk.support.LogUtils;

class PltConnection extends AbsConnection<Request> implements IOperation {

    /**
     * Decodes each JSON response into the object passed to Request.onSuccess.
     */
    private JsonCompatibilityHelper jsonHelper = new JsonCompatibilityHelper();

    @Override
    public String getDefaultAction() {
        return OfflineCvManager.PLT_SERVICE_ACTION;
    }

    @Override
    public String getDefaultPackage() {
        return OfflineCvManager.SERVICE_PACKAGE;
    }

    /**
     * Set when the service connects and cleared on disconnect or destroy; doRequest is reached
     * only after sendRequest has checked that it is non-null.
     */
    private IIRRequest irRequest;

    @Override
    protected String getName() {
        return "PltConnection";
    }

    @Override
    protected int getReqServiceVersion() {
        // Minimum service version required; sendRequest returns -6 when the version reported by
        // CVConfigHelper is below it.
        return 2000;
    }

    /**
     * Casts the callback to Request, so callers must pass a Request or null; it goes through the
     * same checks as sendRequest.
     */
    @Override
    public int ipcOperation(Object callback, String apiName) {
        return sendRequest((Request) callback, apiName);
    }

    /**
     * Detaches the response stub before the reference is dropped and before base-class cleanup
     * runs.
     */
    @Override
    protected void onDestroy() throws RemoteException {
        if (irRequest != null) {
            irRequest.detach(responseCallback);
        }
        irRequest = null;
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service == null) {
            return;
        }
        // The stub is attached before the base class handles the connection, so it is registered
        // with the service before super.onServiceConnected runs.
        irRequest = IIRRequest.Stub.asInterface(service);
        try {
            irRequest.attach(responseCallback);
        } catch (RemoteException e) {
            LogUtils.e(getName(), "onServiceConnected RemoteException: " + e);
        }
        super.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        irRequest = null;
    }

    private IIRResponse responseCallback = new IIRResponse.Stub() {

        @Override
        public void onJsonResult(String response, int count) {
            // Looks up and releases the request registered under this serial; an unknown serial
            // gives null and the response is dropped.
            Request request = decreaseSerial(count);
            LogUtils.d("onJsonResult " + response + ", serial = " + count + ", listener = " + request);
            if (request != null) {
                Object data = null;
                try {
                    LogUtils.d("onJsonResult doDecode");
                    data = jsonHelper.doDecode(response);
                } catch (Exception e) {
                    LogUtils.e("onJsonResult decode error " + e);
                }
                // Both a decode exception and a null decode result are reported as
                // ERROR_CV_RESPONSE_NULL.
                if (data == null) {
                    LogUtils.i("offline response result is null");
                    request.onError(CvConstant.ResultCode.ERROR_CV_RESPONSE_NULL, "response result is null");
                } else {
                    request.onSuccess(data);
                }
            }
            LogUtils.d("connection onJsonResult");
        }

        @Override
        public void onServiceReady() {
            serviceReady();
        }
    };

    /**
     * The first data element must be a non-empty String, or -1 is returned. A one-way call returns
     * 1000 on success, and a binder failure on either path returns -3.
     */
    private int doRequest(Request request, String api) {
        String json = null;
        Object[] data = request.getData();
        if (data != null && data.length > 0) {
            Object param = data[0];
            if (param != null && param instanceof String) {
                json = (String) param;
            }
        }
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        int code;
        boolean isOneWayApi = isOneWayApi(api);
        if (isOneWayApi) {
            try {
                irRequest.oneWayRequest(json, api);
                code = 1000;
            } catch (Exception e) {
                LogUtils.e("oneWayRequest error! " + e);
                return -3;
            }
        } else {
            // The serial is registered before the binder call so a fast response can find its
            // request; on failure it is released again so the entry does not linger.
            int count = increaseSerial(request);
            LogUtils.d("serial = " + count);
            try {
                code = irRequest.callbackRequest(json, api, responseCallback, count);
            } catch (Exception e) {
                LogUtils.e("callbackRequest error! " + e);
                decreaseSerial(count);
                return -3;
            }
        }
        return code;
    }

    /**
     * Checks run in a fixed order, each with its own code: unknown API -1, service version too low
     * -6, service absent -5, then a null request or non-String payload -1.
     */
    public int sendRequest(Request request, final String apiName) {
        if (!isKnownApi(apiName)) {
            return -1;
        }
        int version = CVConfigHelper.getInstance().getServiceVersion();
        if (version < getReqServiceVersion()) {
            return -6;
        }
        if (!isServeExist()) {
            return -5;
        }

        BaseCommand baseCommand = new BaseCommand(this, request, apiName);
        if (request == null || !hasStringData(apiName, request)) {
            return -1;
        }

        // When ready, a cancelled request is skipped with 3; otherwise doRequest returns the
        // service's code or a local failure code.
        if (irRequest != null && isServiceReady.get()) {
            if (request.isCancel()) {
                return 3;
            }
            return doRequest(request, apiName);
        } else if (needConnect()) {
            // queued until the service connects
            mPendingList.addPending(request, baseCommand);
            return 2;
        } else {
            return -2;
        }
    }

    private boolean isKnownApi(String apiName) {
        boolean flag;
        switch (apiName) {
            case "searchSimilarProducts":
            case "viewItemDetails":
            case "viewSearchList":
            case "viewSearchListNLPV2":
                flag = true;
                break;
            default:
                flag = false;
        }
        return flag;
    }

    private boolean hasStringData(String apiName, Request request) {
        boolean flag = false;
        switch (apiName) {
            case "searchSimilarProducts":
            case "viewItemDetails":
            case "viewSearchList":
            case "viewSearchListNLPV2":
                Object[] data = request.getData();
                if (data != null && data.length > 0) {
                    Object param = data[0];
                    flag = (param != null && param instanceof String);
                }
                break;
            default:
                flag = false;
        }
        return flag;
    }

    /**
     * Of the four known APIs, only searchSimilarProducts uses a callback with a serial; the others
     * are one-way and never get a response.
     */
    private boolean isOneWayApi(String apiName) {
        boolean flag;
        switch (apiName) {
            case "viewItemDetails":
            case "viewSearchList":
            case "viewSearchListNLPV2":
                flag = true;
                break;
            default:
                flag = false;
        }
        return flag;
    }
}
