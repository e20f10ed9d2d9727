package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;

/**
 * The vision resource calls (medicine, banner, shop url, ad, other resources). The request* names
 * are the ones the resource task uses; they are the same calls.
 */
public interface CvServiceApi {
    void recMedicine(Request request);

    void getBanner(Request request);

    void getJDUrl(Request request);

    void getAdRes(Request request);

    void getRes(Request request);

    default void requestMedicine(Request request) {
        recMedicine(request);
    }

    default void requestMedicineBanner(Request request) {
        getBanner(request);
    }

    default void requestJdUrl(Request request) {
        getJDUrl(request);
    }

    default void requestAd(Request request) {
        getAdRes(request);
    }

    default void requestResource(Request request) {
        getRes(request);
    }
}
