package com.vivo.aisdk.cv.api.image;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;

/**
 * Builds the resource request (api 1018): what it fetches is in its params (resType, resId).
 */
public class ResourceRequestBuilder extends ApiRequestBuilder {

    @Override
    protected ApiRequest doBuildRequest() {
        return new ResourceTask(this);
    }
}
