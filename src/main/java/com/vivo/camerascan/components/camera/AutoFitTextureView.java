/*
 * A TextureView that, once ratioWidth and ratioHeight are both nonzero, enlarges one side of the
 * offered size so the result matches that aspect ratio and covers the offered area. When either
 * ratio is 0, it takes exactly the offered size.
 */
package com.vivo.camerascan.components.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int ratioHeight;
    private int ratioWidth;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ratioWidth = 0;
        this.ratioHeight = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthVolume = MeasureSpec.getSize(widthMeasureSpec);
        int heightVolume = MeasureSpec.getSize(heightMeasureSpec);
        int ratioWidth = this.ratioWidth;
        if (ratioWidth == 0 || this.ratioHeight == 0) {
            setMeasuredDimension(widthVolume, heightVolume);
        } else if (widthVolume < (heightVolume * ratioWidth) / this.ratioHeight) {
            setMeasuredDimension((this.ratioWidth * heightVolume) / this.ratioHeight, heightVolume);
        } else {
            setMeasuredDimension(widthVolume, (this.ratioHeight * widthVolume) / this.ratioWidth);
        }
    }
}
