/*
 * Runs and tracks translation requests for one NmtFrame. sendRequest first runs certification and
 * cloud-verify checks, reporting failures to the request's callback. It then registers itself as
 * the finish listener, lists the request and starts it. onFinish drops finished requests, and the
 * cancel methods mark listed requests cancelled, all under the list's lock.
 */
package com.vivo.aisdk.nmt;

import static com.vivo.aisdk.nmt.NmtConstant.KEY_IS_CLOUD_VERIFY;

import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.nmt.NmtConstant.ResultCode;
import com.vivo.aisdk.nmt.config.NmtLangCodes;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.ArrayList;
import java.util.List;

class NmtRequestProcessor implements ApiRequest.IRequestFinish {
    /**
     * Guarded by synchronizing on itself; holds requests from start until onFinish or cancelAll
     * removes them.
     */
    private List<ApiRequest> requests = new ArrayList<>();

    private void addRequest(ApiRequest request) {
        request.setFinishListener(this);
        synchronized (requests) {
            requests.add(request);
        }
    }

    void sendRequest(ApiRequest request) {
        LogUtils.d("NmtProcessor process " + NmtLangCodes.getApiName(request.getApiType()));
        // Uncertified requests get the certify code as their result code and are never listed or
        // started.
        if (!SdkGlobalHolder.getInstance().isCertified()) {
            LogUtils.e("sdk not certified! certifyCode = " + SdkGlobalHolder.getInstance().getCertifyCode());
            AISdkApiCallback callback = request.getCallback();
            if (callback != null) {
                callback.onAiResult(SdkGlobalHolder.getInstance().getCertifyCode(), Utils.getInitResultMsg(SdkGlobalHolder.getInstance().getCertifyCode()), request.getApiType(), null);
            }
            return;
        }

        boolean isCloudVerify = request.getParams() != null ? "true".equals(request.getParams().get(KEY_IS_CLOUD_VERIFY)) : false;

        if (isCloudVerify) {
            if (TextUtils.isEmpty(SdkGlobalHolder.getInstance().getAppId()) && request.getCallback() != null) {
                request.getCallback().onAiResult(ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "verity params no appId", request.getApiType(), null);
                return;
            }
            if (TextUtils.isEmpty(SdkGlobalHolder.getInstance().getAppKey()) && request.getCallback() != null) {
                request.getCallback().onAiResult(ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "verity params no appKey", request.getApiType(), null);
                return;
            }
        }

        // Listing before start sets the finish listener first, so a request that finishes at once
        // still reaches onFinish and leaves the list.
        addRequest(request);
        request.start();
    }

    @Override
    public void onFinish(ApiRequest request) {
        synchronized (requests) {
            requests.remove(request);
            if (request != null) {
                request.setCancel();
            }
        }
    }

    /**
     * Marks only the first request with a matching id and leaves it listed; a null requestId
     * throws NullPointerException.
     */
    public void cancelRequest(String requestId) {
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                ApiRequest request = requests.get(i);
                if (requestId.equals(request.getRequestId())) {
                    request.setCancel();
                    break;
                }
            }
        }
    }

    /**
     * Cancels every listed request and then empties the list, so later onFinish calls find nothing
     * to remove.
     */
    public void cancelAll() {
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                ApiRequest request = requests.get(i);
                if (request != null) {
                    request.setCancel();
                }
            }
            requests.clear();
        }
    }
}
