/*
 * Collects image-translation input, an image type plus a bitmap or a file path, and builds an
 * ImageTranslateTask. build() validates first, so the task receives one image source, chosen by
 * the usePath flag.
 */
package com.vivo.aisdk.nmt.request2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;

public class ImageTranslateBuilder extends ApiRequestBuilder<ImageTranslateBuilder, ApiRequest> {
    protected int imageType;
    protected Bitmap bitmap;
    protected String path;
    /**
     * true 时使用 path，否则使用 bitmap
     */
    protected boolean usePath;
    public ImageTranslateBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ImageTranslateBuilder setImageType(int imageType) {
        this.imageType = imageType;
        return this;
    }

    public ImageTranslateBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    protected ApiRequest doBuildRequest() {
        return build();
    }

    public ImageTranslateTask build() {
        validate();
        return new ImageTranslateTask(this);
    }

    /**
     * A usable bitmap wins. The path is consulted only when the bitmap is null or recycled, and
     * then it must be non-empty or IllegalUseException is thrown.
     */
    private void validate() {
        //优先使用Bitmap方式
        if(bitmap == null || bitmap.isRecycled()) {
            if(TextUtils.isEmpty(path)) {
                throw new IllegalUseException("img illegal!!!");
            } else {
                usePath = true;
            }
        }
    }
}
