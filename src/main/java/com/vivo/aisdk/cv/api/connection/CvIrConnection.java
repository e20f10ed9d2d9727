/*
 * Binds to a remote IR service and sends image-recognition requests over it. ipcOperation and
 * sendRequest check the operation type, the service version, whether the service exists and the
 * input. A ready request goes to dispatchRequest, a request made before the connection is ready is
 * queued in mPendingList, and otherwise an error code is returned. clearMdl and loadMdl are sent
 * as one-way calls. The other types go through callbackIpc, which tags each call with a serial,
 * and responseCallback later uses that serial to match a decoded JSON reply to its Request. The
 * irRequest proxy is set on connect and cleared on disconnect or destroy, and registered listeners
 * are told of each of these events.
 */
package com.vivo.aisdk.cv.api.connection;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.aiengine.remote.ir.IIRRequest;
import com.vivo.aiengine.remote.ir.IIRResponse;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.api.CVIpcConnListener;
import com.vivo.aisdk.cv.capability.CVConfigHelper;
import com.vivo.aisdk.cv.compatibility.JsonCompatibilityHelper;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.service.BaseCommand;
import com.vivo.aisdk.service.IOperation;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;

class CvIrConnection extends AbsConnection<Request> implements IOperation {

    /**
     * Binder proxy to the service, null until onServiceConnected gets a non-null binder;
     * sendRequest dispatches directly only while it is non-null and isServiceReady is set.
     */
    private IIRRequest irRequest;
    /**
     * Every access shown synchronizes on the list itself, so listeners can be added or removed
     * while a notification loop runs on another thread.
     */
    private final ArrayList<CVIpcConnListener> listeners = new ArrayList<>(2);
    private JsonCompatibilityHelper jsonHelper = new JsonCompatibilityHelper();

    @Override
    public String getDefaultAction() {
        return "vivo.intent.action.AI_IR_SERVICE";
    }

    @Override
    public String getDefaultPackage() {
        return "com.vivo.aiservice";
    }

    @Override
    protected String getName() {
        return "CVConnection";
    }

    @Override
    protected int getReqServiceVersion() {
        // sendRequest compares this against CVConfigHelper's service version: a service version of
        // 1500 passes when overseas (needs 1000) but gets -6 otherwise (needs 2000).
        if (HttpParamsUtils.isOverseas()) {
            return 1000;
        }

        return 2000;
    }

    @Override
    protected void onDestroy() throws RemoteException {
        // If detach throws, the proxy is not cleared, super.onDestroy is skipped and no listener
        // is notified, because the exception propagates.
        if (irRequest != null) {
            irRequest.detach(responseCallback);
        }
        irRequest = null;
        super.onDestroy();

        synchronized (listeners) {
            for (CVIpcConnListener listener : listeners) {
                // The key uses the default package, since no ComponentName is available here.
                listener.onServiceDisconnected(getDefaultPackage() + "-" + getDefaultAction());
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder returns before super.onServiceConnected, so neither the base class nor the
        // listeners see a connection.
        if (service == null) {
            return;
        }

        irRequest = IIRRequest.Stub.asInterface(service);
        try {
            irRequest.attach(responseCallback);
        } catch (RemoteException e) {
            // An attach failure is only logged; the base class and listeners are still told the
            // service connected.
            LogUtils.e("onServiceConnected RemoteException: " + e);
        }

        super.onServiceConnected(name, service);

        synchronized (listeners) {
            for (CVIpcConnListener listener : listeners) {
                // The key is "<package>-<action>", or an empty string when the component name is
                // null.
                listener.onServiceConnected(name != null ? (name.getPackageName() + "-" + getDefaultAction()) : "");
            }
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        irRequest = null;
        CVConfigHelper.getInstance().checkAllMeta();

        synchronized (listeners) {
            for (CVIpcConnListener listener : listeners) {
                listener.onServiceDisconnected(name != null ? (name.getPackageName() + "-" + getDefaultAction()) : "");
            }
        }
    }

    public void removeListener(CVIpcConnListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    public void addListener(CVIpcConnListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public int ipcOperation(Object reqs, String optType) {
        // The cast throws ClassCastException when reqs is not a Request.
        return sendRequest((Request) reqs, optType);
    }

    private int dispatchRequest(Request listener, String optType) {
        if (listener.getApiStat() != null) {
            listener.getApiStat().setLocalApiName(optType);
        }

        if (isOneWay(optType)) {
            try {
                Object[] args = listener.getData();
                // The path is sent only when the first data element is a String; any other first
                // element sends null.
                String filePath = (args == null || args.length <= 0 || args[0] == null || !(args[0] instanceof String)) ? null : (String) args[0];
                irRequest.oneWayRequest(filePath, optType);
                return 1000;
            } catch (Exception e) {
                LogUtils.e("oneWayRequest error! " + e);
                // Any exception, including one from a proxy that is null at this point, becomes -3
                // rather than reaching the caller.
                return -3;
            }
        } else {
            try {
                return callbackIpc(listener, optType);
            } catch (Exception e) {
                LogUtils.e("callbackIpc error! " + e);
                return -3;
            }
        }
    }

    public int sendRequest(Request listener, String optType) {
        // The checks run in this order, so a request with bad input and no service returns -5, not
        // -1. A null optType throws NullPointerException in the switch.
        if (!isValidOptType(optType)) {
            return -1;
        }

        if (CVConfigHelper.getInstance().getServiceVersion() < getReqServiceVersion()) {
            return -6;
        }

        if (!isServeExist()) {
            return -5;
        }

        // The command is used only when the request is queued as pending.
        BaseCommand command = new BaseCommand<Request>(this, listener, optType);
        if (listener == null || !isValidInput(optType, listener)) {
            return -1;
        }

        if (irRequest != null && isServiceReady.get()) {
            if (listener.isCancel()) {
                // A request cancelled before dispatch returns 3 and is never sent.
                return 3;
            } else {
                return dispatchRequest(listener, optType);
            }
        } else {
            if (needConnect()) {
                // The request waits in the pending list until the connection is ready.
                mPendingList.addPending(listener, command);
                return 2;
            } else {
                return -2;
            }
        }
    }

    private int callbackIpc(Request listener, String optType) throws RemoteException {
        Object[] params = listener.getData();
        ParcelFileDescriptor pfd = null;
        String filePath = null;
        // The first element must be a ParcelFileDescriptor or a String; any other type leaves both
        // null and returns -1.
        if (params != null && params.length > 0 && params[0] != null) {
            pfd = params[0] instanceof ParcelFileDescriptor ? (ParcelFileDescriptor) params[0] : null;
            filePath = params[0] instanceof String ? (String) params[0] : null;
        }
        if (pfd == null && filePath == null) {
            LogUtils.e("callbackIpc params error, pfd or filePath null");
            return -1;
        }

        // The serial is released by decreaseSerial when onJsonResult arrives, or in the catch
        // block below if the call fails.
        int serial = increaseSerial(listener);
        LogUtils.d("serial = " + serial);

        int result = 0;

        switch (optType) {
            case "imageClassify":
            case "mdl":
            case "ocr":
            case "picAnalysis":
            case "question":
                if (listener.getApiStat() != null) {
                    listener.getApiStat().setLocalIpcStart();
                }
                try {
                    if (pfd != null) {
                        int soIndex = 0;
                        int flag = 0;
                        // soIndex and flag come from params[1] and params[2] only when there are
                        // at least three elements, else both stay 0. A non-Integer value throws
                        // ClassCastException, which the catch below handles.
                        if (params.length > 2) {
                            soIndex = (Integer) params[1];
                            flag = (Integer) params[2];
                        }
                        result = irRequest.fdCallback(pfd, soIndex, flag, optType, responseCallback, serial);
                    } else {
                        result = irRequest.callbackRequest(filePath, optType, responseCallback, serial);
                    }
                } catch (RemoteException | RuntimeException e) {
                    // The request is reported as failed (-3), so its serial is released here.
                    decreaseSerial(serial);
                    throw e;
                }

                break;


            default:
                break;
        }
        return result;
    }

    //check input
    private boolean isValidInput(String optType, Request listener) {
        // The five callback types need a non-null first element: either a descriptor, or a String
        // that is not empty. clearMdl and loadMdl are accepted with any data.
        switch (optType) {
            case "imageClassify":
            case "mdl":
            case "ocr":
            case "picAnalysis":
            case "question":
                Object[] data = listener.getData();
                if (data != null && data.length > 0 && data[0] != null) {
                    if (data[0] instanceof ParcelFileDescriptor) {
                        return true;
                    } else if (data[0] instanceof String) {
                        return !TextUtils.isEmpty((String) data[0]);
                    }
                }
                break;
            case "clearMdl":
            case "loadMdl":
                return true;
            default:
                break;
        }

        LogUtils.i(optType + " is not Valid InputData");
        return false;
    }

    private boolean isOneWay(String optType) {
        // These types take the one-way path in dispatchRequest, with no serial and no reply
        // callback.
        switch (optType) {
            case "clearMdl":
            case "loadMdl":
                return true;
            default:
                return false;
        }
    }

    private boolean isValidOptType(String optType) {
        switch (optType) {
            case "imageClassify":
            case "question":
            case "ocr":
            case "clearMdl":
            case "picAnalysis":
            case "mdl":
            case "loadMdl":
                return true;
            default:
                LogUtils.i(optType + " is not ValidOptType");
                return false;
        }
    }

    /**
     * One stub is shared by all requests; the serial is the only link from a reply back to its
     * Request.
     */
    private IIRResponse responseCallback = new IIRResponse.Stub() {
        /**
         * 返回json结果
         * @param json json 结果
         * @param serial listener序列号
         * @throws RemoteException
         */
        @Override
        public void onJsonResult(String json, int serial) throws RemoteException {
            // decreaseSerial returns the Request registered under this serial, or null; a null
            // result skips all handling and the reply is dropped.
            Request listener = decreaseSerial(serial);
            LogUtils.d("onJsonResult " + json + ", serial = " + serial + ", listener = " + listener);
            if (listener != null) {
                if(listener.getApiStat() != null) {
                    listener.getApiStat().setLocalIpcEnd();
                }

                // A cancelled request still has its serial released and its IPC end stamped, but
                // gets neither onSuccess nor onError.
                if (listener.isCancel()) {
                    LogUtils.w("onJsonResult, listener has cancel");
                    return;
                }

                Object data = null;
                try {
                    LogUtils.d("onJsonResult doDecode");
                    // A decode exception is logged and leaves data null, so it is reported through
                    // the same ERROR_CV_RESPONSE_NULL path as an empty result.
                    data = jsonHelper.doDecode(json);
                } catch (Exception e) {
                    LogUtils.e("onJsonResult decode error " + e);
                }

                if (data == null) {
                    LogUtils.i("offline response result is null");
                    listener.onError(CvConstant.ResultCode.ERROR_CV_RESPONSE_NULL, "response result is null");
                } else {
                    listener.onSuccess(data);
                }
            }
            LogUtils.d("connection onJsonResult");
        }

        @Override
        public void onServiceReady() throws RemoteException {
            // Readiness is forwarded to the base class's serviceReady.
            serviceReady();
        }
    };

}
