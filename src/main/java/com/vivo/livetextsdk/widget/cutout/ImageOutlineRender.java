package com.vivo.livetextsdk.widget.cutout;

import android.content.Context;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws the running outline around one cut-out piece (drawOutline); it shares the outline geometry
 * and shaders of the glow renderer, which it draws without the glow.
 */
public class ImageOutlineRender extends ImageGlowRender {

    public ImageOutlineRender(Context context, float[] outlinePoints, List<Float> segmentLengths,
                              float lengthSum, int picWidth, int picHeight, RectF rectF) {
        super(context, outlinePoints, segmentLengths, lengthSum, picWidth, picHeight, rectF);
    }
}
