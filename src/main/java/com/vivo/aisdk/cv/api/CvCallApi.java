/*
 * Declares the call-style CV operations layered on BaseCvApi: feature requests, lifecycle and
 * state hooks, and retry, each taking a Request. Unlike ExtendedCvApi, none of the methods added
 * here declares PendingException.
 */
package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;

import okhttp3.Call;

public interface CvCallApi extends BaseCvApi {

    void questionCal(Request request);

    void ocrRecommend(Request request);

    void iotAnalysis(Request request);

    void garbageRecognition(Request request);

    void loadConfig(Request request);

    void transform2FileV2(Request request);

    void uploadPptImg(Request request);

    void picAnalysisV2(Request request);

    void onResume(Request request);

    void onTick(Request request);

    void onFlush(Request request);

    @Deprecated
    void getLegacy(Request request);
    void onShutdown(Request request);
    void onHeartbeat(Request request);
    void onCleanup(Request request);
    void onResumeEvent(Request request);
    void onSyncState(Request request);

    void onRetry(Request request);

    /**
     * Returns the OkHttp Call linked to the given request.
     */
    Call getCall(Request request);

    @Deprecated
    void registerCallback(AISdkCallback callback, String legacyModelUrl, String legacyMd5, String legacyVersionCode);
}
