/*
 * Binds to a remote NLP service through the AbsConnection base and forwards SDK requests to it
 * over binder calls. sendRequest checks the operation name, the server app and the input data,
 * then queues the request while the service is not ready, or sends it by the bundle path or the
 * text path depending on its API type. Asynchronous results come back through one callback stub
 * and are matched to their Request by serial number. parseTextSync and parseTextFast block worker
 * threads on waitLock until the callback's onServiceReady wakes them or a retry budget runs out.
 * Connection listeners hear about connect, disconnect and destroy events under the list's own
 * lock.
 */
package com.vivo.aisdk.nlp.api.connection;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.nlp.NlpManager;
import com.vivo.aisdk.nlp.api.NLPIpcConnListener;
import com.vivo.aisdk.nlp.bean.v2.ResultBundleHelper;
import com.vivo.aisdk.nlp.bean.v2.SegmentResult;
import com.vivo.aisdk.nlp.compatibility.JsonCompatibilityHelper;
import com.vivo.aisdk.nlp.model.ApiResult;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.service.BaseCommand;
import com.vivo.aisdk.service.IOperation;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aiservice.nlp.NlpRequest;
import com.vivo.aiservice.nlp.NlpResponse;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONException;

public class NlpConnection extends AbsConnection<Request> implements IOperation {

    /**
     * Decodes the JSON strings delivered to onJsonResult; any of the reflection or JSON exceptions
     * its decode throws is caught in the callback.
     */
    private JsonCompatibilityHelper jsonHelper = new JsonCompatibilityHelper();
    //对方的服务实体
    private NlpRequest service;
    /**
     * Monitor that both synchronous methods wait on while holding it; onServiceReady calls
     * notifyAll on it to wake them.
     */
    private final Object waitLock = new Object();
    /**
     * Successive wait timeouts for the readiness loop, also capped by a 5000 ms total. If no
     * wake-up comes, the waits run 200+500+1000+1500+2000, which is 5200 ms. The next check then
     * sees more than 5000 ms elapsed and times out before the sixth delay is used.
     */
    long[] retryDelaysMs = {200, 500, 1000, 1500, 2000, 2500};

    /**
     * One stub is registered with the service and passed with every request. Each reply carries
     * the serial from increaseSerial, and decreaseSerial maps it back to its Request.
     */
    private NlpResponse serviceCallback = new NlpResponse.Stub() {

        @Override
        public void onJsonResult(String jsonResult, int serial) {
            LogUtils.d("NLPConnectionV2", "onJsonResult jsonResult == " + jsonResult);
            // A null listener means no request holds this serial, so the reply is only logged and
            // nothing is delivered.
            Request listener = decreaseSerial(serial);
            if (listener != null) {
                if (listener.getApiStat() != null) {
                    listener.getApiStat().setLocalIpcEnd();
                }

                // Result stays null when decoding throws, so every decode failure ends as error
                // 70006 below instead of escaping into the binder thread.
                Object result = null;
                try {
                    result = jsonHelper.doDecode(jsonResult);
                } catch (JSONException e) {
                    LogUtils.e("onJsonResult JSONException " + e);
                } catch (NoSuchMethodException e) {
                    LogUtils.e("onJsonResult NoSuchMethodException " + e);
                } catch (IllegalAccessException e) {
                    LogUtils.e("onJsonResult IllegalAccessException " + e);
                } catch (InstantiationException e) {
                    LogUtils.e("onJsonResult InstantiationException " + e);
                } catch (InvocationTargetException e) {
                    LogUtils.e("onJsonResult InvocationTargetException " + e);
                }

                if (result == null) {
                    LogUtils.w("offline response result is null");
                    listener.onError(70006, "esponse result is null");
                } else {
                    listener.onSuccess(result);
                }

            }
            LogUtils.i("connection onJsonResult, serial = " + serial + ", listener = " + listener);
        }

        @Override
        public void onResult(Bundle resultBundle, int serial) {
            Request listener = decreaseSerial(serial);
            if (listener != null) {
                if (listener.getApiStat() != null) {
                    listener.getApiStat().setLocalIpcEnd();
                }

                if (resultBundle == null) {
                    LogUtils.i("offline response result is null");
                    listener.onError(70006,
                            "service response result is null");
                } else {
                    // Bundle.getInt returns 0 for a missing key, so a bundle without "code" takes
                    // the success branch and is converted to a JSON string. A non-zero code
                    // becomes error 70008 carrying the remote code and msg.
                    int code = resultBundle.getInt("code");
                    String msg = resultBundle.getString("msg");
                    if (code == 0) {
                        String resultJson = ResultBundleHelper.bundleToJson(resultBundle);
                        LogUtils.d("onResult, resultJson: " + resultJson);
                        listener.onSuccess(resultJson);
                    } else {
                        LogUtils.i("onResult,code:" + code + ",msg:" + msg);
                        listener.onError(70008,
                                "remote service error code = " + code + ", msg = " + msg);
                    }
                }
            }
            LogUtils.i("connection onResult, serial = " + serial + ", listener = " + listener);
        }

        @Override
        public void onServiceReady() {
            // serviceReady() runs before any waiter is woken; the loops in the synchronous methods
            // leave only once isServiceReady reads true.
            serviceReady();

            // notifyAll must be called while holding waitLock's monitor, otherwise it throws
            // IllegalMonitorStateException.
            synchronized (waitLock) {
                try {
                    waitLock.notifyAll();
                } catch (Exception e) {
                    LogUtils.e("notify error ! " + e);
                }
            }
        }

    };

    /**
     * Guarded by its own monitor for add, remove and every iteration; duplicates are allowed
     * because it is a plain list.
     */
    private final ArrayList<NLPIpcConnListener> connListeners
            = new ArrayList<NLPIpcConnListener>(2);

    @Override
    protected String getName() {
        return "NLPConnectionV2";
    }

    @Override
    public String getDefaultPackage() {
        return "com.vivo.aiservice";
    }

    @Override
    public String getDefaultAction() {
        return "com.vivo.aiservice.action.NLP_SERVICE";
    }

    @Override
    public int ipcOperation(Object socket, String optType) {
        // The object must be a Request or the cast throws ClassCastException; it passes through
        // all of sendRequest's checks again.
        return sendRequest(((Request) socket), optType);
    }

    @Override
    protected void onDestroy() throws RemoteException {
        // The callback is unregistered before the reference is dropped. Listeners then get the
        // default package-action key, whatever component was bound.
        if (null != service) {
            service.unregisterCallback(serviceCallback);
        }
        service = null;
        super.onDestroy();

        synchronized (connListeners) {
            for (NLPIpcConnListener connListener : connListeners) {
                connListener.onServiceDisconnected(getDefaultPackage() + "-" + getDefaultAction());
            }
        }
    }

    /**
     * 远端服务成功绑定后将会回调该方法
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        LogUtils.d("NLPConnectionV2, onServiceConnected ");

        // With a null binder, the method returns before registering the callback or calling super,
        // so listeners are not told of a connection.
        if (iBinder == null) {
            return;
        }
        service = NlpRequest.Stub.asInterface(iBinder);
        try {
            // A RemoteException here is only logged; the connection still proceeds to super and to
            // the listeners.
            service.registerCallback(serviceCallback);
        } catch (RemoteException e) {
            LogUtils.e("NLPConnectionV2, onServiceConnected RemoteException " + e);
        }

        super.onServiceConnected(name, iBinder);

        synchronized (connListeners) {
            for (NLPIpcConnListener connListener : connListeners) {
                // The key joins the bound component's package and the default action with "-", or
                // is empty when the name is null.
                connListener.onServiceConnected(
                        (name != null) ? name.getPackageName() + "-" + getDefaultAction() : "");
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // Clearing the service sends later calls into the not-ready branch of sendRequest and of
        // the synchronous methods.
        service = null;
        NlpManager.getInstance().handleServiceDisconnected();

        synchronized (connListeners) {
            for (NLPIpcConnListener connListener : connListeners) {
                connListener.onServiceDisconnected(
                        (name != null) ? name.getPackageName() + "-" + getDefaultAction() : "");
            }
        }
    }


    private int textRequest(Request request, String optType) {
        Object[] mData = request.getData();
        String textParams = null;
        // Only a non-empty String at index 0 qualifies; otherwise -1 is returned before any serial
        // is taken.
        if ((mData != null) && (mData.length > 0) && (mData[0] != null) && (mData[0] instanceof String)) {
            textParams = (String) mData[0];
        }
        if (TextUtils.isEmpty(textParams)) {
            return -1;
        }
        // The serial is registered before the IPC so that a reply arriving immediately can still
        // be matched to its request.
        int serial = increaseSerial(request);
        try {
            if (request.getApiStat() != null) {
                request.getApiStat().setLocalIpcStart();
            }

            // The remote initSession return value is passed straight back; any exception maps to
            // -3.
            return service.initSession(textParams, optType, serviceCallback, serial);
        } catch (Exception e) {
            LogUtils.e("textRequest unexception " + e);
            return -3;
        }
    }

    /**
     * Returns -1 for an unknown optType or bad data, -5 when the server app is absent, 2 when
     * queued, -2 when not ready and no reconnect is needed, and 3 when cancelled. Otherwise it
     * returns the value of the chosen send path.
     */
    public int sendRequest(Request request, String optType) {
        if (!isValidOptType(optType)) {
            return -1;
        }
        if (!isServeExist()) {
            return -5;
        }
        if (request != null && request.getApiStat() != null) {
            request.getApiStat().setLocalApiName(optType);
        }

        IOperation operation = null;
        // The pending list stores this command alongside the request while the service is not
        // ready.
        operation = new BaseCommand<Request>(this, request, optType);

        // A null request is only rejected here; the ApiStat step above guards against null
        // separately.
        if (request == null || !isValidInputData(optType, request)) {
            return -1;
        } else if (service == null || !isServiceReady.get()) {
            if (needConnect()) {
                mPendingList.addPending(request, operation);
                return 2;
            } else {
                return -2;
            }
        } else if (request.isCancel()) {  // 如果构造之后，直接取消则不发送请求
            return 3;
        } else {
            // API types in isValidAsyncCode take the bundle path, others the text path. For
            // example, apiType 2006 needs a Bundle at index 1; with only a String at index 0 it
            // passes validation but parseTextAsync returns -1.
            if (isValidAsyncCode(request.getApiType())) {
                return parseTextAsync(request, optType);
            } else {
                return textRequest(request, optType);
            }
        }
    }

    public int parseTextAsync(Request request, String optType) {
        Object[] mData = request.getData();
        Bundle bundle = null;
        if ((mData != null) && (mData.length > 1) && (mData[1] != null) && (mData[1] instanceof Bundle)) {
            bundle = (Bundle) mData[1];
            // The Bundle is adapted in place for optType before it is logged and sent.
            ResultBundleHelper.adaptRequestParams(bundle, optType); //协议兼容处理
        }

        if (bundle == null) {
            LogUtils.e("parseTextASync, bundle is null");
            return -1;
        }
        LogUtils.d("parseTextASync, bundleParams: " + bundle.toString());


        int serial = increaseSerial(request);
        try {
            if (request.getApiStat() != null) {
                request.getApiStat().setLocalIpcStart();
            }

            service.processAsync(bundle, serviceCallback, serial);
            // 1 only means processAsync was dispatched; the result arrives later through
            // serviceCallback.
            return 1;
        } catch (Exception e) {
            LogUtils.e("parseTextAsync, exception: " + e.toString());
            return -3;
        }


    }

    /**
     * Null is ignored; only the first matching registration is removed.
     */
    public void removeListener(NLPIpcConnListener l) {
        if (l != null) {
            synchronized (connListeners) {
                connListeners.remove(l);
            }
        }
    }

    /**
     * Blocking call. On the main thread a service that is not ready fails at once with 70003, so
     * the UI thread never waits; a worker thread waits through the retry loop.
     */
    public ApiResult parseTextSync(Bundle params, ApiStat apistat) {
        if (!isServeExist()) {
            return new ApiResult(70002,
                    "Server app not exist, pkg = " + getDefaultPackage() + ",action = " + getDefaultAction());
        }
        // An empty bundle is rejected as well as a null one.
        if (params == null || params.keySet().isEmpty()) {
            return new ApiResult(70001, "params error, Bundle is null");
        }

        long startMs = System.currentTimeMillis();
        //远程服务为绑定成功,或者服务还没有准备好
        if (service == null || !isServiceReady.get()) {
            if ((Looper.myLooper() == Looper.getMainLooper())) {
                return new ApiResult(70003,
                        "service has not ready");
            } else {
                LogUtils.w("parseTextSync, wait service ready");
                synchronized (waitLock) {
                    int index = 0;
                    // An InterruptedException is only logged and the loop moves on to the next
                    // delay, so interruption does not abort the wait.
                    while (!isServiceReady.get()) {
                        if ((System.currentTimeMillis() - startMs > 5000) || (index > retryDelaysMs.length - 1)) {
                            return new ApiResult(70005,
                                    "request timeout, wait service ready timeout");
                        } else {
                            try {
                                this.waitLock.wait(retryDelaysMs[index]);
                            } catch (InterruptedException e) {
                                LogUtils.e("parseTextSync, InterruptedException:" + e.toString());
                            }
                            index++;
                        }
                    }

                }
            }
        }
        LogUtils.d("parseTextSync, isServiceReady true");
        Bundle resultBundle = null;
        try {
            if (apistat != null) {
                apistat.setLocalIpcStart();
            }

            // An exception leaves resultBundle null, which becomes 70006. The IPC end time is
            // recorded either way.
            resultBundle = service.processSync(params);
        } catch (Exception e) {
            LogUtils.e("parseTextSync, service result error: " + e.toString());
        }

        if (apistat != null) {
            apistat.setLocalIpcEnd();
        }

        if (resultBundle == null) {
            LogUtils.e("service response resultBundle is null");
            return new ApiResult(70006,
                    "service response result is null");
        }

        // The bundle is wrapped as it is; any code inside it is not inspected here.
        return new ApiResult(resultBundle);
    }

    /**
     * Same preconditions and readiness wait as parseTextSync. queryCandidates then fills
     * resultData as an out list and returns a status code.
     */
    public SegmentResult parseTextFast(String text, String source, String phoneNumber,
                                       String dateTimeInfo, ApiStat apistat) {
        if (!isServeExist()) {
            return new SegmentResult(70002,
                    "Server app not exist, pkg = " + getDefaultPackage() + ",action = " + getDefaultAction(), null);
        }

        if (TextUtils.isEmpty(text)) {
            return new SegmentResult(70001, "params error, text is null!", null);
        }

        long startMs = System.currentTimeMillis();
        //远程服务为绑定成功,或者服务还没有准备好
        if (service == null || !isServiceReady.get()) {
            if ((Looper.myLooper() == Looper.getMainLooper())) {
                return new SegmentResult(70003,
                        "service has not ready", null);
            } else {
                LogUtils.w("parseTextFast, wait service ready");
                synchronized (waitLock) {
                    int index = 0;
                    while (!isServiceReady.get()) {
                        if ((System.currentTimeMillis() - startMs > 5000) || (index > retryDelaysMs.length - 1)) {
                            return new SegmentResult(
                                    70005,
                                    "request timeout, wait service ready timeout", null);
                        } else {
                            try {
                                this.waitLock.wait(retryDelaysMs[index]);
                            } catch (InterruptedException e) {
                                LogUtils.e("parseTextFast, InterruptedException:" + e.toString());
                            }
                            index++;
                        }
                    }

                }
            }
        }
        LogUtils.d("parseTextFast, isServiceReady true");

        int resultCode = -1;
        String appId = SdkGlobalHolder.getInstance().getAppId();
        // An empty caller package is sent when no global context is available.
        String calledPkg = (FbeCompat.getGlobalContext() == null)
                ? "" : FbeCompat.getGlobalContext().getPackageName();
        ArrayList<String> resultData = new ArrayList<>();
        SegmentResult segmentResult = new SegmentResult();
        try {
            if (apistat != null) {
                apistat.setLocalIpcStart();
            }

            resultCode = service.queryCandidates(text, appId, calledPkg,
                    source, phoneNumber, dateTimeInfo, resultData);
        } catch (Exception e) {
            LogUtils.e("parseTextFast, service result error: " + e.toString());
        }

        if (apistat != null) {
            apistat.setLocalIpcEnd();
        }

        // resultCode starts at -1, so an exception yields 70008 with code -1. Only 0 maps to 200
        // and "success", and resultData is attached even on failure, possibly empty.
        segmentResult.setCode(resultCode == 0 ? 200 : 70008);
        segmentResult.setMessage(resultCode == 0 ? "success" : "remote service error, code = " + resultCode);
        segmentResult.setData(resultData);

        return segmentResult;
    }

    /**
     * Null is ignored; the same listener added twice is notified twice.
     */
    public void addListener(NLPIpcConnListener l) {
        if (l != null) {
            synchronized (connListeners) {
                connListeners.add(l);
            }
        }
    }

    private boolean isValidOptType(String optType) {
        // A switch on a null String throws NullPointerException, so optType must be non-null.
        switch (optType) {
            case "getAlgorithmInfo":
            case "notificationClassify":
            case "textAnalysis":
            case "parseEmail":
            case "parseSmsScene":
            case "parseSearch":
            case "queryMatch":
            case "parseSms":
            case "sgement":
            case "analysisContants":
                return true;
            default:
                LogUtils.i(optType + " is not ValidOptType");
        }
        return false;
    }

    private boolean isValidInputData(String optType, Request request) {
        switch (optType) {
            case "getAlgorithmInfo":
            case "notificationClassify":
            case "textAnalysis":
            case "parseEmail":
            case "parseSmsScene":
            case "parseSearch":
            case "queryMatch":
            case "parseSms":
            case "sgement":
            case "analysisContants":
                // A Bundle at index 1 or a String at index 0 is enough. An empty String passes
                // here but is rejected later in textRequest.
                Object[] mData = request.getData();
                if ((mData != null) && (mData.length > 1) && (mData[1] != null) && (mData[1] instanceof Bundle)) {
                    return true;
                }
                if ((mData != null) && (mData.length > 0) && (mData[0] != null) && (mData[0] instanceof String)) {
                    return true;
                }
                LogUtils.w(optType + " is not Valid InputData");
                return false;
            default:
                LogUtils.w(optType + " is not Valid InputData");
        }
        return false;
    }

    private boolean isValidAsyncCode(int apiType) {
        // Only these API types are sent through parseTextAsync; any other is logged and goes
        // through textRequest.
        switch (apiType) {
            case 2006:
            case 2011:
            case 2012:
            case 2013:
            case 2014:
            case 2017:
            case 2019:
                return true;
            default:
                LogUtils.w(apiType + " is not Valid for ParseTextAsync");
        }

        return false;
    }
}
