/*
 * Sends computer-vision requests to a bound remote service over Binder and returns each reply to
 * the Request that asked for it. sendRequest checks the operation type, the service version,
 * whether the service exists and the parameters. It then either queues the request until the
 * connection is ready or hands it to dispatch, which picks visionIpc, a one-way call, or the
 * serial-based callbackIpc. In-flight requests wait in requestMap under an integer id, and the
 * shared ICVResponse callback takes each one out at most once before calling onSuccess or onError.
 * visionDetectSync is a separate blocking path that waits for readiness and calls the service
 * directly, without the map.
 */
package com.vivo.aisdk.cv.api.connection;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.api.CVIpcConnListener;
import com.vivo.aisdk.cv.bean.VisionBean;
import com.vivo.aisdk.cv.bean.VisionDataUtils;
import com.vivo.aisdk.cv.capability.CVConfigHelper;
import com.vivo.aisdk.cv.compatibility.JsonCompatibilityHelper;
import com.vivo.aisdk.cv.model.VisionResult;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.service.BaseCommand;
import com.vivo.aisdk.service.IOperation;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aiservice.cv.ICVRequest;
import com.vivo.aiservice.cv.ICVResponse;
import com.vivo.aiservice.cv.VisionInfo;
import com.vivo.aiservice.cv.VisionInfoV2;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOperation through ipcOperation, which casts its argument and forwards to
 * sendRequest.
 */
class CvConnection extends AbsConnection<Request> implements IOperation {
    /**
     * Binder proxy to the service: null until onServiceConnected and again after a disconnect or
     * onDestroy. Every IPC path dereferences it, so sendRequest checks it before dispatching.
     */
    private ICVRequest cvRequest;
    /**
     * Decodes the JSON of every onJsonResult reply and of any onVisionResult reply whose type is
     * not handled by name.
     */
    private JsonCompatibilityHelper jsonHelper = new JsonCompatibilityHelper();

    /**
     * Builds a VisionInfo from data[0] (a Bitmap or a non-empty String) and an optional Map in
     * data[1], binds the request under the "id" carried in the built info's text, then fires an
     * async call whose reply arrives in onVisionResult. Returns -1 on bad input and 1000 once the
     * call is sent; a RemoteException propagates to dispatch.
     */
    private int visionIpc(Request request, String optType) throws RemoteException {
        LogUtils.d("visionIpc optType:" + optType);
        Object[] data = request.getData();
        long timeout = request.getTimeout();
        Bitmap bitmap = null;
        String mText = null;
        // A data[0] of any other type, or a missing one, leaves both bitmap and mText null, and
        // buildVisionInfo alone decides whether that is acceptable.
        if (data != null && data.length > 0) {
            Object dataObj = data[0];
            if (dataObj != null) {
                if (dataObj instanceof Bitmap) {
                    bitmap = (Bitmap) dataObj;
                    // A recycled bitmap has no pixel data, so it is rejected before any IPC is
                    // made.
                    if (bitmap == null || bitmap.isRecycled()) {
                        LogUtils.e("visionIpc params error, bitmap is null or isRecycled");
                        return -1;
                    }
                } else if (dataObj instanceof String) {
                    mText = (String) dataObj;
                    if (TextUtils.isEmpty(mText)) {
                        LogUtils.e("visionIpc params error, mText is null");
                        return -1; // 参数无效异常
                    }
                }
            }
        }
        Map paramMap = null;
        // Only a Map in data[1] is used; any other value there is ignored and paramMap stays null.
        if (data != null && data.length > 1) {
            Object paramObj = data[1];
            if (paramObj != null && paramObj instanceof Map) {
                paramMap = (Map) paramObj;
            }
        }
        VisionInfo visionInfo =
                VisionDataUtils.buildVisionInfo(bitmap, optType, mText, paramMap, timeout);
        if (visionInfo == null) {
            LogUtils.e("visionIpc params error, build visionInfo result null");
            return -1;
        }
        // The id comes from the info's own text. A missing "id" reads as 0, and a JSONException
        // leaves the request unbound, so onVisionResult will find no Request for this call.
        try {
            JSONObject jsonObject = new JSONObject(visionInfo.getText());
            int id = jsonObject.optInt("id");
            // Binding happens before requestVisionAsync so that a fast reply already finds the
            // request in the map.
            bindSerial(request, id);
            LogUtils.d("request id = " + id);
        } catch (JSONException e) {
            LogUtils.e("get request id error " + e);
        }
        // The matching setLocalIpcEnd is called in the callback when the reply is taken.
        if (request.getApiStat() != null) {
            request.getApiStat().setLocalIpcStart();
        }
        cvRequest.requestVisionAsync(visionInfo, null, callback);
        return 1000;
    }

    /**
     * Serial-based path, used only below CV version 2. data[0] may be a ParcelFileDescriptor or a
     * String, the String being turned into file data by buildFileData. The reply arrives in
     * onJsonResult under the serial from registerSerial. Returns -1 on bad input, otherwise the
     * service's own result code.
     */
    private int callbackIpc(Request request, String optType) throws RemoteException {

        Object[] data = request.getData();
        ParcelFileDescriptor pfd = null;
        String mText = null;
        if (data != null && data.length > 0) {
            Object dataObj = data[0];
            if (dataObj != null) {
                if (dataObj instanceof ParcelFileDescriptor) {
                    pfd = (ParcelFileDescriptor) dataObj;
                }
                if (dataObj instanceof String) {
                    mText = (String) dataObj;
                }
            }
        }
        if ((pfd == null && mText == null)) {
            LogUtils.e("callbackIpc params error, pfd or filePath null");
            return -1;
        }
        // The serial is stored before the remote call so that onJsonResult can resolve it even if
        // the reply comes back before the call returns.
        int serial = registerSerial(request);
        LogUtils.d("serial = " + serial);
        int result;
        switch (optType) {
            case "question":
            case "mdl":
            case "ocr":
            case "picAnalysis":
            case "imageClassify":
                if (request.getApiStat() != null) {
                    request.getApiStat().setLocalIpcStart();
                }
                if (pfd != null) {
                    int data0 = 0;
                    int data1 = 0;
                    // Both ints are read only when data has at least three elements. For example,
                    // data = {pfd, 640, 480} gives data0 = 640 and data1 = 480. A non-Integer
                    // there throws ClassCastException, which dispatch turns into -3.
                    if (data.length > 2) {
                        data0 = (int) data[1];
                        data1 = (int) data[2];
                    }
                    result = cvRequest.processFile(pfd, data0, data1, optType, callback, serial);
                } else {
                    result = cvRequest.sendRequest(VisionDataUtils.buildFileData(mText), optType, callback, serial);
                }
                break;
            // dispatch sends exactly the five types above here, so this branch is reached only if
            // the type lists drift apart.
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Monitor that visionDetectSync sleeps on between readiness checks. It is private and nothing
     * here calls notify on it, so each wait lasts its full interval unless interrupted.
     */
    private final Object WAIT_LOCK = new Object();
    /**
     * Static, so it is shared by all instances. It makes compound map steps atomic (get then
     * remove, counter increment then put), which the concurrent map alone does not.
     */
    private static final Object REQUEST_LOCK = new Object();
    /**
     * Source of serials for callbackIpc only. It is incremented under REQUEST_LOCK and wraps to
     * negative numbers after Integer.MAX_VALUE, which are still usable keys.
     */
    private volatile int serialCounter = 0;
    /**
     * In-flight requests keyed by serial or vision id. An entry leaves on its reply through
     * takeRequest or through cancelRequest.
     */
    private final Map<Integer, Request> requestMap = new ConcurrentHashMap<>();

    /**
     * Every type sendRequest accepts. Each one must also be listed in checkParams, and dispatch
     * routes it by isVisionType and isOneWayType.
     */
    private boolean isValidOptType(String optType) {
        switch (optType) {
            case "loadMdl":
            case "clearMdl":
            case "loadAlgorithm":
            case "getAlgorithmInfo":
            case "imageClassify":
            case "picAnalysis":
            case "question":
            case "mdl":
            case "ocr":
            case "docDetect":
            case "offlineOcrDetect":
            case "offlineMosaic":
            case "offlineOcrRectify":
            case "docRectify":
            case "qrCodeRectify":
            case "docDetectAndRectify":
            case "vfaceDetect":
            case "matting":
            case "multiMdlAndClassify":
            case "vsrDetect":
            case "vsrGetLabels":
            case "imageCaption":
                return true;
        }
        return false;
    }

    /**
     * Types that always use visionIpc, whatever the CV version.
     */
    private boolean isVisionType(String optType) {
        switch (optType) {
            case "loadAlgorithm":
            case "getAlgorithmInfo":
            case "docDetect":
            case "offlineOcrDetect":
            case "offlineMosaic":
            case "offlineOcrRectify":
            case "docRectify":
            case "qrCodeRectify":
            case "docDetectAndRectify":
            case "vfaceDetect":
            case "matting":
            case "multiMdlAndClassify":
            case "vsrDetect":
            case "vsrGetLabels":
            case "imageCaption":
                return true;
            default:
                LogUtils.w(optType + " is not ValidOptType");
                return false;
        }
    }

    /**
     * One-way types get no reply, so they are never put in requestMap.
     */
    private boolean isOneWayType(String optType) {
        switch (optType) {
            case "loadMdl":
            case "clearMdl":
                return true;
            default:
                return false;
        }
    }

    /**
     * put replaces any request already bound under the same id, and the replaced one then never
     * receives a reply.
     */
    protected void bindSerial(Request listener, int serial) {
        synchronized (REQUEST_LOCK) {
            requestMap.put(serial, listener);
        }
    }

    /**
     * Reading and removing under one lock means two replies with the same serial cannot both
     * obtain the request. Unknown or already-taken serials return null.
     */
    protected Request takeRequest(int serial) {
        synchronized (REQUEST_LOCK) {
            Request request = requestMap.get(serial);
            requestMap.remove(serial);
            return request;
        }
    }

    /**
     * Post-increment, so the first serial handed out is 0.
     */
    protected int registerSerial(Request listener) {
        synchronized (REQUEST_LOCK) {
            int serial = serialCounter++;
            requestMap.put(serial, listener);
            return serial;
        }
    }

    /**
     * Scans for the first request whose getRequestId matches and removes only its map entry. The
     * service is not told and the Request gets no callback; its later reply simply finds nothing.
     * Returns false for an empty id or no match.
     */
    public boolean cancelRequest(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            synchronized (REQUEST_LOCK) {
                boolean isRemove = false;
                for (Map.Entry<Integer, Request> entry : requestMap.entrySet()) {
                    Request request = entry.getValue();
                    if (request != null && request.getRequestId().equals(requestId)) {
                        requestMap.remove(entry.getKey());
                        isRemove = true;
                        break;
                    }
                }
                return isRemove;
            }
        } else {
            return false;
        }
    }

    /**
     * One Binder stub shared by every call and registered with the service on connect. Its methods
     * run on Binder threads, which is why the map is concurrent and locked.
     */
    private ICVResponse callback = new ICVResponse.Stub() {

        @Override
        public void onJsonResult(String value, int serial) throws RemoteException {
            // The request is taken before the cancel check, so cancelled requests still leave the
            // map.
            Request request = takeRequest(serial);
            LogUtils.d("onJsonResult " + value + ", serial = " + serial + ", listener = " + request);
            if (request != null) {
                if (request.getApiStat() != null) {
                    request.getApiStat().setLocalIpcEnd();
                }
                // A cancelled request still gets its IPC end time but receives neither onSuccess
                // nor onError.
                if (request.isCancel()) {
                    LogUtils.w("onJsonResult listener has cancel");
                    return;
                }
                Object decodeResult = null;
                try {
                    LogUtils.d("onJsonResult doDecode");
                    // A decode exception is only logged and leaves decodeResult null, so it is
                    // reported the same way as an empty reply.
                    decodeResult = jsonHelper.doDecode(value);
                } catch (Exception e) {
                    LogUtils.e("onJsonResult decode error " + e);
                }

                if (decodeResult == null) {
                    LogUtils.i("offline response result is null");
                    request.onError(CvConstant.ResultCode.ERROR_CV_RESPONSE_NULL, "response result is null");
                } else {
                    request.onSuccess(decodeResult);
                }
            }
            LogUtils.d("connection onJsonResult");
        }

        // Routes by the "type" and "id" inside result.getText(). A missing "code" reads as 0 and
        // counts as success. When the info cannot be parsed, nothing is taken from the map.
        @Override
        public void onVisionResult(VisionInfo result, String jsonStr) throws RemoteException {
            if (result == null) {
                LogUtils.i("offline response result is null");
                return;
            }
            LogUtils.i("onVisionResult result.info: " + result.getText());
            try {
                JSONObject jsonObject = new JSONObject(result.getText());
                // optInt gives 0 for a missing "id", so such a reply resolves whatever request is
                // bound under 0.
                int id = jsonObject.optInt("id");
                int code = jsonObject.optInt("code");//错误码 0 代表无异常
                String msg = jsonObject.optString("msg");
                String type = jsonObject.optString("type");//回调类型
                //根据id获取到listener回调
                Request request = takeRequest(id);
                if (request == null || request.isCancel()) {
                    LogUtils.i("onVisionResult listener is null or has cancel");
                    return;
                }
                if (request.getApiStat() != null) {
                    request.getApiStat().setLocalIpcEnd();
                }
                // These types return the "data" string unchanged, or an empty string when it is
                // absent. For example, code = 3 with msg "x" yields ERROR_CV_SERVER_ERROR with
                // "remote service error, code = 3, msg = x".
                if ("docDetect".equals(type)
                        || "loadAlgorithm".equals(type)
                        || "multiMdlAndClassify".equals(type)
                        || "offlineOcrDetect".equals(type)
                        || "offlineMosaic".equals(type)
                        || "offlineOcrRectify".equals(type)
                        || "qrCodeRectify".equals(type)
                        || "vfaceDetect".equals(type)
                        || "vsrDetect".equals(type)
                        || "vsrGetLabels".equals(type)
                        || "imageCaption".equals(type)
                        || "getAlgorithmInfo".equals(type)) {
                    if (code == 0) {
                        String data = jsonObject.optString("data");
                        request.onSuccess(data);
                    } else {
                        LogUtils.i("offline response result errorCode: " + code + ", msg = " + msg);
                        request.onError(CvConstant.ResultCode.ERROR_CV_SERVER_ERROR, "remote service error, code = " + code +
                                ", msg = " + msg);
                    }
                    return;
                }
                // These types return a Bitmap. A success code without a bitmap is still reported
                // as ERROR_CV_RESPONSE_NULL.
                if ("docRectify".equals(type)
                        || "docDetectAndRectify".equals(type)) {
                    Bitmap bitmap = result.getBitmap();
                    if (code == 0) {
                        if (bitmap == null) {
                            LogUtils.i("offline response result bitmap null ");
                            request.onError(CvConstant.ResultCode.ERROR_CV_RESPONSE_NULL, "response result bitmap null");
                            return;
                        }
                        request.onSuccess(bitmap);
                    } else {
                        LogUtils.i("offline response result errorCode: " + code + ", msg = " + msg);
                        request.onError(CvConstant.ResultCode.ERROR_CV_SERVER_ERROR, "remote service error, code = " + code +
                                ", msg = " + msg);
                    }
                    return;
                }
                // Matting hands back the whole VisionInfo wrapped in a VisionBean rather than just
                // its text or bitmap.
                if ("matting".equals(type)) {
                    if (code == 0) {
                        VisionBean visionBean = new VisionBean();
                        visionBean.setVisionData(result);
                        request.onSuccess(visionBean);
                    } else {
                        LogUtils.i("offline org response result errorCode: " + code + ", msg = " + msg);
                        request.onError(CvConstant.ResultCode.ERROR_CV_SERVER_ERROR, "remote service error, code = " + code +
                                ", msg = " + msg);
                    }
                    return;
                }
                // All other types, including question, mdl, ocr, picAnalysis and imageClassify
                // from CV version 2 on, have the whole info text decoded, and "code" is not
                // consulted here.
                Object decodeResult = null;
                try {
                    LogUtils.d("onVisionResult doDecode");
                    decodeResult = jsonHelper.doDecode(result.getText());
                } catch (Exception e) {
                    LogUtils.e("onVisionResult decode error " + e);
                }

                if (decodeResult == null) {
                    LogUtils.i("offline response result is null");
                    request.onError(CvConstant.ResultCode.ERROR_CV_RESPONSE_NULL, "response result is null");
                } else {
                    request.onSuccess(decodeResult);
                }

            } catch (JSONException e) {
                LogUtils.e("onVisionResult JSONException: " + e);
            }
        }

        @Override
        public void onServiceReady() throws RemoteException {
            // The service's readiness signal goes to the base class, and both sendRequest and
            // visionDetectSync check isServiceReady before issuing calls.
            serviceReady();
        }

        @Override
        public void onVisionResultV2(VisionInfoV2 resultV2, String jsonStr) throws RemoteException {

        }
    };

    /**
     * Connection observers. All access synchronizes on the list itself, and notifications iterate
     * while holding that lock.
     */
    private final ArrayList<CVIpcConnListener> listeners = new ArrayList<>(2);

    /**
     * Nulls are ignored. The same listener can be added twice and is then notified twice, while
     * removeListener drops one occurrence.
     */
    public void addListener(CVIpcConnListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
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

    @Override
    protected String getName() {
        return "CVConnectionV2";
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder is ignored entirely and the base class is not informed.
        if (service == null) return;
        cvRequest = ICVRequest.Stub.asInterface(service);
        try {
            // The proxy is assigned and the callback registered before super.onServiceConnected,
            // so code run from the base class already sees a non-null cvRequest. A failed
            // registration is only logged and the connection proceeds.
            cvRequest.registerListener(callback);
        } catch (RemoteException e) {
            LogUtils.e(getName(), "onServiceConnected RemoteException: " + e);
        }
        super.onServiceConnected(name, service);
        synchronized (listeners) {
            for (CVIpcConnListener listener : listeners) {
                // Listeners receive "package-action", or an empty string when the component name
                // is null.
                listener.onServiceConnected(name != null ? name.getPackageName() + "-" + getDefaultAction() : "");
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // cvRequest is cleared so that later sendRequest calls take the not-ready branch instead
        // of calling a dead proxy.
        super.onServiceDisconnected(name);
        cvRequest = null;
        CVConfigHelper.getInstance().checkAllMeta();
        synchronized (listeners) {
            for (CVIpcConnListener listener : listeners) {
                listener.onServiceDisconnected(name != null ? name.getPackageName() + "-" + getDefaultAction() : "");
            }
        }
    }

    @Override
    protected void onDestroy() throws RemoteException {
        // A RemoteException from unregisterListener propagates, which skips clearing cvRequest,
        // super.onDestroy and the listener notifications.
        if (cvRequest != null) {
            cvRequest.unregisterListener(callback);
        }
        cvRequest = null;
        super.onDestroy();
        synchronized (listeners) {
            for (CVIpcConnListener listener : listeners) {
                // On destroy the id is built from the default package, since no ComponentName is
                // available.
                listener.onServiceDisconnected(getDefaultPackage() + "-" + getDefaultAction());
            }
        }
    }

    @Override
    protected int getReqServiceVersion() {
        // Minimum service version: 1000 overseas, 2000 otherwise. sendRequest refuses with -6 when
        // the service reports less.
        return HttpParamsUtils.isOverseas() ? 1000 : 2000;
    }

    @Override
    public String getDefaultPackage() {
        return "com.vivo.aiservice";
    }

    @Override
    public String getDefaultAction() {
        return "vivo.intent.action.AI_CV_SERVICE";
    }

    @Override
    public int ipcOperation(Object request, String optType) {
        return sendRequest((Request) request, optType);
    }

    /**
     * Return codes: -1 invalid type or params, -6 service too old, -5 service app absent, -2 not
     * connected and no reconnect wanted, 2 queued, 3 cancelled, otherwise the result of dispatch
     * (1000 sent, -3 IPC exception, -1 bad input, or the service's code on the serial path). A
     * null optType throws NullPointerException in the switch of isValidOptType.
     */
    public int sendRequest(Request request, String optType) {
        if (!isValidOptType(optType)) {
            return -1;
        }

        //检查降级
        if (CVConfigHelper.getInstance().getServiceVersion() < getReqServiceVersion()) {
            return -6;
        }

        if (!isServeExist()) {
            return -5;
        }
        // The command is built before the null and params checks, but it is used only when the
        // request is queued.
        BaseCommand command = new BaseCommand<>(this, request, optType);
        if (request == null || !checkParams(optType, request)) {
            return -1;
        }
        // When the service is not ready, the request and its command wait in mPendingList if the
        // base class wants to connect, else the call fails with -2.
        if (cvRequest == null || !isServiceReady.get()) {
            if (needConnect()) {
                mPendingList.addPending(request, command);
                return 2;
            } else {
                return -2;
            }
        } else {
            // A request cancelled before dispatch returns 3 without any IPC.
            if (request.isCancel()) {
                return 3;
            } else {
                return dispatch(request, optType);
            }
        }
    }

    /**
     * Records the API name, then routes by type. Any exception from an IPC path becomes -3, so
     * callers never see a RemoteException.
     */
    private int dispatch(Request request, String optType) {
        if (request.getApiStat() != null) {
            request.getApiStat().setLocalApiName(optType);
        }
        if (isVisionType(optType)) {
            try {
                return visionIpc(request, optType);
            } catch (Exception e) {
                LogUtils.e("visionIpc error! " + e);
                return -3;
            }
        } else {
            if (isOneWayType(optType)) {
                try {
                    // The model id is data[0] when it is a String, otherwise null. Since no reply
                    // comes back, 1000 is returned as soon as the call returns.
                    Object[] data = request.getData();
                    String modelId = null;
                    if (data != null && data.length > 0) {
                        Object dataObj = data[0];
                        if (dataObj != null && dataObj instanceof String) {
                            modelId = (String) dataObj;
                        }
                    }
                    cvRequest.oneWayRequest(modelId, optType);
                    return 1000;
                } catch (Exception e) {
                    LogUtils.e("oneWayRequest error! " + e);
                    return -3;
                }
            } else {
                try {
                    // Below CV (IPC) version 2 these types use the serial-based calls answered through
                    // onJsonResult. From version 2 on, they go through visionIpc and are answered
                    // through onVisionResult.
                    if (CVConfigHelper.getInstance().getCvVersion() < 2) {
                        return callbackIpc(request, optType);
                    }
                    return visionIpc(request, optType);
                } catch (Exception e) {
                    LogUtils.e("callbackIpc error! " + e);
                    return -3;
                }
            }
        }
    }

    /**
     * loadMdl and clearMdl accept any data, including none. Every other listed type needs data[0]
     * to be a Bitmap, a ParcelFileDescriptor or a non-empty String; for example, data = {""}
     * fails, and sendRequest returns -1. Unlisted types return false.
     */
    private boolean checkParams(String optType, Request request) {
        switch (optType) {
            case "question":
            case "picAnalysis":
            case "imageClassify":
            case "mdl":
            case "ocr":
            case "docDetect":
            case "offlineOcrDetect":
            case "offlineMosaic":
            case "offlineOcrRectify":
            case "loadAlgorithm":
            case "getAlgorithmInfo":
            case "docRectify":
            case "qrCodeRectify":
            case "docDetectAndRectify":
            case "vfaceDetect":
            case "matting":
            case "multiMdlAndClassify":
            case "vsrDetect":
            case "vsrGetLabels":
            case "imageCaption":
                Object[] data = request.getData();
                if (data != null && data.length > 0) {
                    Object dataObj = data[0];
                    if (dataObj != null) {
                        if (dataObj instanceof Bitmap) {
                            return true;
                        } else if (dataObj instanceof ParcelFileDescriptor) {
                            return true;
                        } else if (dataObj instanceof String) {
                            return !TextUtils.isEmpty((String) dataObj);
                        }
                    }
                }
                return false;
            case "loadMdl":
            case "clearMdl":
                return true;
        }
        return false;
    }

    /**
     * Successive wait lengths for visionDetectSync, in milliseconds. With no notify, the 5000 ms
     * cap ends the loop first: the checks after 200, 700, 1700 and 3200 ms pass, the one after
     * 5200 ms fails, and the last interval is never used.
     */
    long[] waitIntervals = new long[]{200, 500, 1000, 1500, 2000, 2500};

    /**
     * Blocking call that always returns a VisionResult. Failures set a code and message; success
     * copies the reply's text, bitmap and bytes. It uses neither requestMap nor the callback, so
     * replies come straight from processVision.
     */
    public VisionResult visionDetectSync(VisionInfo visionInfo, String data, ApiStat apiStat) {
        VisionResult visionResult = new VisionResult();
        visionResult.setApi(CvConstant.ApiType.TYPE_IR_VISION_DETECT_SYNC);
        if (!isServeExist()) {
            LogUtils.e("Server app not exist, pkg = " + getDefaultPackage() + ",action = " + getDefaultAction());
            visionResult.setCode(CvConstant.ResultCode.ERROR_CV_SERVICE_NOT_EXIST);
            visionResult.setMsg("Server app not exist, pkg = " + getDefaultPackage() + ",action = " + getDefaultAction());
            return visionResult;
        }
        // Either a VisionInfo or non-empty string data is enough to proceed.
        if (visionInfo == null && TextUtils.isEmpty(data)) {
            LogUtils.e("visionDetectSyn info and string data is null");
            visionResult.setCode(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL);
            visionResult.setMsg("visionDetectSyn info and data is null");
            return visionResult;
        }

        // 此方法因为使用wait，建议非主线程调用
        VisionInfo info = null;
        boolean isServiceReady = false;
        long currentTime = System.currentTimeMillis();
        if (cvRequest == null || !this.isServiceReady.get()) {
            // On the main thread it fails at once with ERROR_CV_REMOTE_DISCONNECT rather than
            // blocking the UI.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                LogUtils.w("visionDetectSyn, checkBindService run in main thread");
                visionResult.setCode(CvConstant.ResultCode.ERROR_CV_REMOTE_DISCONNECT);
                visionResult.setMsg("service has not ready");
                return visionResult;
            } else {
                LogUtils.w("visionDetectSyn, wait service ready");
                int count = 0;
                synchronized (WAIT_LOCK) {
                    // The loop reads the field this.isServiceReady; the local variable of the same
                    // name is only logged.
                    while (!this.isServiceReady.get()) {
                        // The loop stops on whichever comes first, 5000 ms since entry or all six
                        // intervals used, and returns ERROR_CV_TIMEOUT.
                        if (System.currentTimeMillis() - currentTime > 5000L || count > waitIntervals.length - 1) {
                            LogUtils.w("visionDetectSyn, checkBindService wait timeout");
                            visionResult.setCode(CvConstant.ResultCode.ERROR_CV_TIMEOUT);
                            visionResult.setMsg("request timeout, wait service ready timeout");
                            return visionResult;
                        }
                        try {
                            WAIT_LOCK.wait(waitIntervals[count]);
                        } catch (Exception e) {
                            LogUtils.e("visionDetectSyn, checkBindService, e:" + e);
                        }
                        count++;
                    }
                }
            }
        }
        isServiceReady = true;
        LogUtils.d("visionDetectSyn, isServiceReady " + isServiceReady);

        try {
            if (apiStat != null) {
                apiStat.setLocalIpcStart();
            }
            // The loop waits only on readiness, so cvRequest can still be null here. info then
            // stays null and the result is ERROR_CV_RESPONSE_NULL.
            if (cvRequest != null) {//为什么还会出现空
                info = cvRequest.processVision(visionInfo, data);
            }

            if (info != null) {
                LogUtils.d("visionDetectSyn, visionDetectSync getInfo==" + info.getText());
                visionResult.setVisionInfo(info.getText());
                visionResult.setBitmap(info.getBitmap());
                visionResult.setByteArray(info.getData());
            } else {
                LogUtils.w("visionDetectSyn response visioninfo null");
                visionResult.setCode(CvConstant.ResultCode.ERROR_CV_RESPONSE_NULL);
                visionResult.setMsg("remote service return null");
            }
        } catch (Exception e) {
            LogUtils.e(getName(), "visionDetectSyn, e: " + e);
            visionResult.setCode(CvConstant.ResultCode.ERROR_CV_SERVER_ERROR);
            visionResult.setMsg("visionDetectSyn ipc error");
        }
        // The end time is recorded on every path that reached the IPC step, success or failure,
        // while the early returns above record neither start nor end.
        if (apiStat != null) {
            apiStat.setLocalIpcEnd();
        }
        return visionResult;
    }
}
