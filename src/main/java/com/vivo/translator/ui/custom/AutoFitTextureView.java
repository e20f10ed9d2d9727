/*
 * Sizes this TextureView to a width-to-height ratio held in ratioWidth and ratioHeight, growing
 * one side of the measured size so the ratio is kept while both given sides stay covered. With
 * either ratio field at zero it reports the given size unchanged.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 宽高自适应的TextureView
 * 可以按照设置的宽高比自适应实现宽度的充满
 */
public class AutoFitTextureView extends TextureView {

    /**
     * Ratio terms; zero in either one turns the adjustment off and also keeps the divisions in
     * onMeasure from dividing by zero.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Integer math, multiplied before dividing. With 4:3, width 1080 and height 600,
            // 600*4/3 = 800 is not above 1080, so the height becomes 1080*3/4 = 810 and the result
            // is 1080x810; with height 1920 the width becomes 2560 instead.
            if (width < height * ratioWidth / ratioHeight) {
                int alternativeRatioWidth = height * ratioWidth / ratioHeight;
                setMeasuredDimension(alternativeRatioWidth, height);
            } else {
                int alternativeRatioHeight = width * ratioHeight / ratioWidth;
                setMeasuredDimension(width, alternativeRatioHeight);
            }
        }
    }
}
