/*
 * Carries the bitmap to ImageRecognizeRequest, and every build creates a new request from this
 * builder's fields.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;

public class ImageRecognizeRequestBuilder extends ApiRequestBuilder<ImageRecognizeRequestBuilder, ApiRequest> {

    protected Bitmap bitmap;

    protected ImageRecognizeRequest createRequest() {
        return new ImageRecognizeRequest(this);
    }

    @Override
    protected ApiRequest doBuildRequest() {
        return createRequest();
    }

    public ImageRecognizeRequestBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

}
