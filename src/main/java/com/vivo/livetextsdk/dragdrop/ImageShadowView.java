/*
 * An ImageView that clips its drawing to a rounded rectangle covering its whole bounds before the
 * image is drawn. Only the one-argument constructor calls init, so views built through the other
 * constructors keep a null path and draw without clipping.
 */
package com.vivo.livetextsdk.dragdrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.livetextsdk.utils.DensityUtils;

public class ImageShadowView extends ImageView {

    private Path clipPath;
    private RectF rectF;
    private int radius;

    public ImageShadowView(Context context) {
        super(context);
        init();
    }

    public ImageShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageShadowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init() {
        clipPath = new Path();
        rectF = new RectF();
        // The corner radius is 4 dp, converted to pixels once here.
        radius = DensityUtils.INSTANCE.dip2px(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath != null && rectF != null) {
            // The path is reused on every draw, so it must be reset or the rounded rectangles
            // would pile up.
            clipPath.reset();
            // Bounds are read on each draw so the clip follows size changes; padding is not
            // subtracted.
            rectF.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
            // Clipping happens before super.onDraw so the image content itself gets rounded
            // corners.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
