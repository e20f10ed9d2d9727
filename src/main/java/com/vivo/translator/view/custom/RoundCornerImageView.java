/*
 * An ImageView that clips its content to a rounded rectangle whose four corner radii come from XML
 * attributes, with a shared radius filling any corner whose own value is zero. onLayout stores the
 * view size, and onDraw builds the clip path from that size and the radii, skipping the clip when
 * the corners would not fit. Corners are quadratic curves with the view's corner points as control
 * points, not circular arcs.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.translator.R;

public class RoundCornerImageView extends ImageView {

    /**
     * Set by onLayout; both are zero before the first layout, when the height check in onDraw
     * cannot pass and no clip is applied.
     */
    private float viewWidth;
    private float viewHeight;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private int radius;
    /**
     * Zero sentinel: a corner whose value equals it counts as unset.
     */
    private int defaultValue = 0;

    public RoundCornerImageView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        radius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_rci_corner_radius, defaultValue);
        topLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_rci_corner_radius_top_left, defaultValue);
        topRightRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_rci_corner_radius_top_right, defaultValue);
        bottomRightRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_rci_corner_radius_bottom_right, defaultValue);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_rci_corner_radius_bottom_left, defaultValue);
        // A corner left at 0 takes the shared radius; e.g. radius 16 with top_left 8 gives corners
        // 8, 16, 16, 16. An explicit 0 on one corner cannot override a non-zero shared radius.
        if (defaultValue == topLeftRadius) {
            topLeftRadius = radius;
        }
        if (defaultValue == topRightRadius) {
            topRightRadius = radius;
        }
        if (defaultValue == bottomRightRadius) {
            bottomRightRadius = radius;
        }
        if (defaultValue == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // topRadiusSum holds the larger left radius plus the larger right radius and is compared
        // with the width; bottomRadiusSum holds the larger top plus the larger bottom and is
        // compared with the height.
        int topRadiusSum = Math.max(topLeftRadius, bottomLeftRadius) +
                Math.max(topRightRadius, bottomRightRadius);
        int bottomRadiusSum = Math.max(topLeftRadius, topRightRadius) +
                Math.max(bottomLeftRadius, bottomRightRadius);
        // Width may equal its sum but height must exceed its sum; e.g. all radii 16 on a 100 by 30
        // view give sums 32 and 32, and 30 > 32 fails, so the image is drawn unclipped.
        if (viewWidth >= topRadiusSum && viewHeight > bottomRadiusSum) {
            Path path = new Path();
            // The path runs clockwise from the end of the top-left curve along each edge, closing
            // with the curve back into the top-left corner.
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            // The clip affects what super.onDraw draws, the image; the background is drawn before
            // onDraw and stays square.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshed on every layout, so the clip follows size changes.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
    }
}
