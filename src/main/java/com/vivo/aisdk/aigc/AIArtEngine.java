/*
 * Handles AI painting style and prompt lookups. getPrompts and getStyles validate a caller's
 * parameter map with checkParams. They then build an AIPaintingRequest carrying the map, callback,
 * timeout, response handler and API type, hand it to this singleton's AIPaintingProcessor, and
 * return a ClientRequest wrapping it. A validation failure is reported through the callback with
 * ERROR_AIGC_PARAMS_ILLEGAL, and the method returns null instead of a request. setParams stores
 * credentials in the shared AIAuthInfo, which AIPaintingService reads when it builds request
 * headers, so it must run before any call that needs those headers.
 */
package com.vivo.aisdk.aigc;

import android.os.Handler;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.aigc.listener.AIPaintingCallBack;
import com.vivo.aisdk.aigc.model.AIPaintingResult;
import com.vivo.aisdk.aigc.request.AIPaintingClient;
import com.vivo.aisdk.aigc.request.AIPaintingRequest;
import com.vivo.aisdk.aigc.request.AIPaintingRequestBuilder;
import com.vivo.aisdk.base.request.ClientRequest;

import java.util.Map;

public class AIArtEngine {
    private static final String TAG = "AIArtEngine";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed engine
     * to other threads.
     */
    private static volatile AIArtEngine sInstance;
    /**
     * Because the engine is a singleton, every request started here is tracked by this one
     * processor.
     */
    private AIPaintingProcessor mAIPProcessor = new AIPaintingProcessor();

    public static AIArtEngine getInstance() {
        if (sInstance == null) {
            synchronized (AIArtEngine.class) {
                if (sInstance == null) {
                    sInstance = new AIArtEngine();
                }
            }
        }
        return sInstance;
    }

    private AIArtEngine() {
    }

    /**
     * Checks in order that the map is non-null, dataId is non-empty and businessCode is non-empty.
     * The first failure is reported once through the callback, if there is one, with the given
     * apiType, and null is returned. On success it returns the dataId value, which becomes the
     * request id; for example, {dataId=a1, businessCode=b} yields a1.
     */
    private String checkParams(Map<String, String> params, int apiType, AISdkApiCallback callback) {
        if (params == null) {
            if (callback != null) {
                callback.onAiResult(AIConstant.ResultCode.ERROR_AIGC_PARAMS_ILLEGAL, "params error, params is null", apiType, null);
            }
            return null;
        }

        String requestId = params.get("dataId");
        if (TextUtils.isEmpty(requestId)) {
            if (callback != null) {
                callback.onAiResult(AIConstant.ResultCode.ERROR_AIGC_PARAMS_ILLEGAL, "params error, dataId is null", apiType, null);
            }
            return null;
        }

        String businessCode = params.get("businessCode");
        if (TextUtils.isEmpty(businessCode)) {
            if (callback != null) {
                callback.onAiResult(AIConstant.ResultCode.ERROR_AIGC_PARAMS_ILLEGAL, "params error, businessCode is null", apiType, null);
            }
            return null;
        }

        return requestId;
    }

    /**
     * Returns null for a null request; otherwise it wraps the request, callback and handler in a
     * new AIPaintingClient without passing it to the processor.
     */
    public AIPaintingClient createClient(AIPaintingRequest request, AIPaintingCallBack<AIPaintingResult> clients, Handler sdkHandler) {
        if (request == null) {
            return null;
        }
        return new AIPaintingClient(request, clients, sdkHandler);
    }

    public ClientRequest getPrompts(Map<String, String> params, long timeout, AISdkApiCallback callback, Handler sdkHandler) {
        String requestId = checkParams(params, AIConstant.ApiType.TYPE_AI_AIPAINTING_PROMPTS, callback);
        // checkParams has already notified the callback, so the null here only tells the caller
        // that no request was created.
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }

        AIPaintingRequest request = new AIPaintingRequestBuilder()
                .params(params)
                .callback(callback)
                .timeout(timeout)
                .responseHandler(sdkHandler)
                .apiType(AIConstant.ApiType.TYPE_AI_AIPAINTING_PROMPTS)
                .build();
        // The request id is taken from dataId rather than from a key of its own.
        request.setRequestId(requestId);
        // The processor registers and starts the request before the ClientRequest is returned.
        mAIPProcessor.process(request);
        return new ClientRequest(request);
    }


    public ClientRequest getStyles(Map<String, String> params, long timeout, AISdkApiCallback callback, Handler sdkHandler) {
        String requestId = checkParams(params, AIConstant.ApiType.TYPE_AI_AIPAINTING_STYLES, callback);
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }

        String styleType = params.get("styleType");
        if (TextUtils.isEmpty(styleType)) {
            // The txt2img default is written into the caller's own map before it goes to the
            // builder, so the caller sees the added key afterwards.
            params.put("styleType", "txt2img");
        }

        AIPaintingRequest request = new AIPaintingRequestBuilder()
                .params(params)
                .callback(callback)
                .timeout(timeout)
                .responseHandler(sdkHandler)
                .apiType(AIConstant.ApiType.TYPE_AI_AIPAINTING_STYLES)
                .build();
        request.setRequestId(requestId);
        mAIPProcessor.process(request);
        return new ClientRequest(request);
    }

    /**
     * Null or empty maps are ignored. Only keys that are present are applied, so a key mapped to
     * null clears the stored value, while an absent key leaves it unchanged.
     */
    public void setParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        if (params.containsKey("vivoToken")) {
            AIAuthInfo.getInstance().setVivoToken(params.get("vivoToken"));
        }

        if (params.containsKey("openId")) {
            AIAuthInfo.getInstance().setOpenId(params.get("openId"));
        }
    }
}
