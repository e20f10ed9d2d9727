/*
 * Checks and tracks CV API requests. process ignores null requests. When the SDK is not certified,
 * process reports the certify code and its message through the request callback and never starts
 * the request. A certified request gets this object as its finish listener, joins the shared list
 * and then starts. onFinish removes and cancels a finished request, and cancelAll cancels tracked
 * requests before emptying the list.
 */
package com.vivo.aisdk.cv;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.cv.util.CvHelper;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.ArrayList;
import java.util.List;

public class CVProcessor implements ApiRequest.IRequestFinish {
    /**
     * Requests that are running. Every access holds this list's own monitor, so registration,
     * completion and cancelAll never interleave.
     */
    private List<ApiRequest> requests = new ArrayList();

    /**
     * 注册接口请求
     */
    private void registerRequest(ApiRequest apiRequest) {
        apiRequest.setFinishListener(this);
        synchronized (requests) {
            requests.add(apiRequest);
        }
    }

    public void process(ApiRequest request) {
        if (request == null) {
            return;
        }
        LogUtils.d("CVProcessor process "+ CvHelper.getAlgorithmName(request.getApiType()));

        if (!SdkGlobalHolder.getInstance().isCertified()) {
            LogUtils.e("sdk not certified! certifyCode = " + SdkGlobalHolder.getInstance().getCertifyCode());
            AISdkApiCallback callback = request.getCallback();
            if (callback != null) {
                callback.onAiResult(SdkGlobalHolder.getInstance().getCertifyCode(),
                        Utils.getInitResultMsg(SdkGlobalHolder.getInstance().getCertifyCode()), request.getApiType(),
                        null);
            }
            return;
        }

        // The request is registered before start so that a request finishing inside start is still
        // found and removed by onFinish.
        registerRequest(request);
        request.start();
    }

    @Override
    public void onFinish(ApiRequest apiRequest) {
        synchronized (requests) {
            requests.remove(apiRequest);
            if (apiRequest != null) {
                apiRequest.setCancel();
            }
        }
    }

    public void cancelAll() {
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                ApiRequest request = requests.get(i);
                // Clear-model requests are not cancelled, but the clear below still drops them
                // from tracking.
                if (request != null && request.getApiType() != CvConstant.ApiType.TYPE_IR_CLEAR_MDL) {
                    request.setCancel();
                }
            }
            requests.clear();
        }
    }
}
