/*
 * Collects the image source and request mode for ClassifyRequest. createRequest rejects a builder
 * with neither an image path nor a bitmap, and replaces an invalid request mode with 4.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.support.Utils;

public class ClassifyRequestBuilder extends ApiRequestBuilder {
    protected String imagePath;
    protected Bitmap bitmap;
    protected int requestMode;

    public ClassifyRequestBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    @Override
    protected ApiRequest doBuildRequest() {
        return createRequest();
    }

    public ClassifyRequestBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ClassifyRequestBuilder setRequestMode(int requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    protected ClassifyRequest createRequest() {
        if (imagePath == null && bitmap == null) {
            throw new IllegalUseException(
                    "you should call image() first, and pass a valid imagePath or bitmap");
        }
        // For example, a mode left at its default 0 becomes 4 if checkRequestModeValid rejects it.
        if (!Utils.checkRequestModeValid(requestMode)) {
            requestMode = 4;
        }
        return new ClassifyRequest(this);
    }
}
