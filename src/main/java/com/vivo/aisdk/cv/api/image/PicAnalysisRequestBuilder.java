/*
 * Fluent builder for PicAnalysisRequest holding an image path or bitmap and an optional tag; it
 * has no mode, since the request always builds both the local and remote calls.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;

public class PicAnalysisRequestBuilder extends ApiRequestBuilder<PicAnalysisRequestBuilder, ApiRequest> {

    protected String imagePath;
    protected Bitmap bitmap;
    protected String tag;

    public PicAnalysisRequestBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public PicAnalysisRequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    protected ApiRequest doBuildRequest() {
        return buildPicRequest();
    }

    public PicAnalysisRequestBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    protected PicAnalysisRequest buildPicRequest() {
        if (imagePath == null && bitmap == null) {
            // Throws IllegalUseException before construction when neither source is set; either
            // one alone is enough.
            throw new IllegalUseException("you should call image() first, and pass a valid imagePath or bitmap");
        }
        return new PicAnalysisRequest(this);
    }
}
