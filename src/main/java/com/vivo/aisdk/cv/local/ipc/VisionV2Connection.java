/*
 * Binds to the vision service and sends requests as VisionInfoV2 objects converted from an
 * ApiRequest. The package it binds to depends on the region. requestSync blocks on processVisionV2
 * and copies the returned text, bitmap and bytes into a VisionResult. requestAsync passes the
 * request and the visionCallbackV2 stub to requestVisionAsyncV2 and returns at once, and later
 * results are handed to VisionClient. Both paths wait for the connection through awaitConnected
 * and report failures as codes in the result.
 */
package com.vivo.aisdk.cv.local.ipc;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.aisdk.cv.local.VisionConstants;
import com.vivo.aisdk.cv.local.api.VisionResult;
import com.vivo.aisdk.cv.local.internal.ApiRequest;
import com.vivo.aisdk.cv.local.internal.DataConverter;
import com.vivo.aisdk.cv.local.request.VisionClient;
import com.vivo.aisdk.cv.local.util.LogUtils2;
import com.vivo.aisdk.cv.local.util.OverseasUtils;
import com.vivo.aiservice.cv.ICVResponse;
import com.vivo.aiservice.cv.VisionInfo;
import com.vivo.aiservice.cv.VisionInfoV2;

public class VisionV2Connection extends AbstractVisionConnection {
    private static final String LOG_TAG = "VisionConnV2";
    private static final String SERVICE_PACKAGE = "com.vivo.aiservice";
    private static final String INTELLICORE_PACKAGE = "com.vivo.ai.intellicore";
    private static final String SERVICE_ACTION = "vivo.intent.action.AI_CV_SERVICE";

    public VisionV2Connection(Context context) {
        super(context);
        // Field initializers run after super(context) returns, so visionCallbackV2 is already
        // built when it is stored here.
        callback = visionCallbackV2;
        tag = LOG_TAG;
    }

    @Override
    public String getServicePackage() {
        // Evaluated on every call, so the package used to bind and the one reported on unbind each
        // follow OverseasUtils.isOverseas() at that moment.
        if (OverseasUtils.isOverseas()) {
            return INTELLICORE_PACKAGE;
        }
        return SERVICE_PACKAGE;
    }

    @Override
    public String getServiceAction() {
        return SERVICE_ACTION;
    }

    /**
     * Only onVisionResultV2 acts; the result it dispatches carries bitmap, bytes and text but no
     * request id or api type.
     */
    private ICVResponse visionCallbackV2 = new ICVResponse.Stub() {

        @Override
        public void onServiceReady() throws RemoteException {

        }

        @Override
        public void onJsonResult(String json, int serial) throws RemoteException {
        }

        @Override
        public void onVisionResult(VisionInfo visionInfo, String data) throws RemoteException {

        }

        @Override
        public void onVisionResultV2(VisionInfoV2 visionInfo, String data) throws RemoteException {
            LogUtils2.logInfo(LOG_TAG, "onVisionResultV2 visionInfo = " + visionInfo + " data= " + data);
            if (visionInfo == null) {
                LogUtils2.logWarn(LOG_TAG, "onVisionResult visionInfo null ");
                return;
            }
            VisionResult response = new VisionResult();
            response.setBitmap(visionInfo.getBitmap());
            response.setByteArray(visionInfo.getData());
            response.setVisionInfo(visionInfo.getText());
            LogUtils2.logDebug(LOG_TAG, "get a response " + response.toString());
            VisionClient.getInstance().dispatchResult(response);
        }
    };

    @Override
    public VisionResult requestSync(int seq, ApiRequest request, String data, boolean shareMemory) {
        VisionResult result = new VisionResult();
        result.setApi(VisionConstants.ApiType.TYPE_CV_SYN_API);
        result.setRespId(seq);

        VisionInfoV2 visionInfoV2 = DataConverter.toVisionInfoV2(request);
        if (visionInfoV2 == null && TextUtils.isEmpty(data)) {
            LogUtils2.logError(LOG_TAG, "requestSyn info and string data is null");
            result.setCode(100002);
            result.setMsg("requestSyn info and string data is null");
            return result;
        }

        // Off the main thread this can block for about 1.58 s; on the main thread it only starts
        // the bind, so a first request there usually gets 100004.
        awaitConnected();
        if (!isConnected() || service == null) {
            LogUtils2.logError(LOG_TAG, "requestSyn ipc is not connected");
            result.setCode(100004);
            result.setMsg("ipc is not connected");
            return result;
        }

        try {
            VisionInfoV2 visioinResult = service.processVisionV2(visionInfoV2, data);
            // A null reply returns the result with only api type and id set.
            if (visioinResult == null) {
                LogUtils2.logWarn(LOG_TAG, "visionDetectSyn response visioninfo = null");
                return result;
            }
            result.setVisionInfo(visioinResult.getText());
            result.setBitmap(visioinResult.getBitmap());
            result.setByteArray(visioinResult.getData());
        } catch (Exception e) {
            LogUtils2.logError(LOG_TAG, "requestSyn e= " + e);
            result.setCode(100001);
            result.setMsg("requestSyn ipc error");
        }
        return result;
    }

    @Override
    public VisionResult requestAsync(int seq, ApiRequest request, String data) {
        VisionResult result = new VisionResult();
        result.setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API);
        result.setRespId(seq);

        VisionInfoV2 visionInfoV2 = DataConverter.toVisionInfoV2(request);
        if (visionInfoV2 == null && TextUtils.isEmpty(data)) {
            LogUtils2.logError(LOG_TAG, "requestSyn info and string data is null");
            result.setCode(100002);
            result.setMsg("requestSyn info and string data is null");
            return result;
        }

        awaitConnected();
        if (!isConnected() || service == null) {
            LogUtils2.logError(LOG_TAG, "requestSyn ipc is not connected");
            result.setCode(100004);
            result.setMsg("ipc is not connected");
            return result;
        }

        try {
            service.requestVisionAsyncV2(visionInfoV2, data, callback);
            result.setCode(0);
            result.setMsg("send ipc success");
        } catch (Exception e) {
            LogUtils2.logError(LOG_TAG, "requestASync e= " + e);
            result.setCode(100001);
            result.setMsg("requestASync ipc error");
        }
        return result;
    }
}
