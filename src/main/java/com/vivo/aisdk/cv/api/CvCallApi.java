package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;

import okhttp3.Call;

/**
 * Adds more CV calls to the base set; none of the added methods declares a checked exception.
 */
public interface CvCallApi extends BaseCvApi {

    void getPicCaption(Request request);

    void getMatting(Request request);

    void getVsr(Request request);

    void getVface(Request request);

    void getImgCaption(Request request);

    void getTextRec(Request request);

    void getCardInfo(Request request);

    void getSkuInfo(Request request);

    void getCategory(Request request);

    void getSearch(Request request);

    void getHistory(Request request);

    @Deprecated
    void getLegacy(Request request);
    void getExtra(Request request);
    void getQuery(Request request);
    void getSign(Request request);
    void getStatus(Request request);
    void getConfig(Request request);

    void getReport(Request request);

    /**
     * Returns an OkHttp Call; the other methods here return nothing.
     */
    Call getCall(Request request);

    @Deprecated
    void initLegacy(AISdkCallback callback, String legacyModelUrl, String legacyMd5, String legacyVersionCode);
}
