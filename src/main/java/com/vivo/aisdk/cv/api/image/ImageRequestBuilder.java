/*
 * Fluent builder holding the image source, tag and mode for ImageRequest; the tag is stored as
 * extra and becomes the request's tag.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.support.Utils;

public class ImageRequestBuilder extends ApiRequestBuilder<ImageRequestBuilder, ApiRequest> {

    protected String imagePath;
    protected Bitmap bitmap;
    protected String extra;
    protected int mode;

    public ImageRequestBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public ImageRequestBuilder setTag(String tag) {
        extra = tag;
        return this;
    }

    @Override
    protected ApiRequest doBuildRequest() {
        return buildImageRequest();
    }

    public ImageRequestBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ImageRequestBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    protected ImageRequest buildImageRequest() {
        if (imagePath == null && bitmap == null) {
            // At least one of imagePath or bitmap is required; either alone is accepted, and both
            // may be set.
            throw new IllegalUseException("you should call image() first, and pass a valid imagePath or image");
        }
        // An unset mode is 0; whatever Utils.checkRequestModeValid rejects is replaced by 1, which
        // ImageRequest maps to the online worker.
        if (!Utils.checkRequestModeValid(mode)) {
            mode = 1;
        }
        return new ImageRequest(this);
    }
}
