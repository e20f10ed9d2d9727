/*
 * Paints a single-colour rounded rectangle that fills the drawable's bounds. For edge types 1001
 * to 1004 it also fills a plain rectangle over one side, so that side's corners come out square.
 * setBounds works out both rectangles whenever the bounds change, and draw only paints them. Alpha
 * and colour filters are not applied.
 */
package dialog2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.IdProvider;

public class EdgeDrawable extends Drawable {
    /**
     * Per instance, so each drawable draws with the radius given to its own constructor.
     */
    private final int radius;
    private final Paint paint;
    private final int edgeType;

    // Edge types 1001-1004 square off the bottom, right, left and top corners respectively

    private RectF boundsRect = new RectF();
    private RectF edgeRect = new RectF();

    public EdgeDrawable(int radius, int clor, int edgetype) {
        this.radius = radius;
        this.edgeType = edgetype;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(clor);
        // (the kit base's t(true) has no counterpart on Drawable)
    }

    public void draw(Canvas canvas) {
        if (edgeType == 1001 ||
                edgeType == 1002 ||
                edgeType == 1003 ||
                edgeType == 1004) {
            // The square patch is drawn first, then the rounded rectangle over it with the same
            // paint, so the two merge into one shape.
            canvas.drawRect(edgeRect, paint);
            IdProvider.drawRoundRect(canvas, boundsRect, radius, radius, this.paint);
        }else {
            IdProvider.drawRoundRect(canvas, boundsRect, radius, radius, this.paint);
        }

    }

    // Alpha changes are ignored
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Until setBounds runs, both rectangles are the default empty RectF, so draw paints
        // nothing visible.
        this.boundsRect = new RectF(left, top, right, bottom);

        
        if (edgeType == 1001) {

            // Example: bounds 0,0,100,50 with radius 10 give a patch from y=10 to y=50, which
            // covers both lower rounded corners.
            edgeRect = new RectF(left, top + radius, right, bottom);

        }else if (edgeType == 1002) {

            edgeRect = new RectF(left + radius, top, right, bottom);

        }else if (edgeType == 1003) {

            edgeRect = new RectF(left, top, right - radius, bottom);

        }else if (edgeType == 1004) {

            edgeRect = new RectF(left, top, right, bottom - radius);

        }else {
            // For other edge types this rectangle is still kept, but draw never uses it.
            edgeRect = new RectF(left, top, right, bottom);
        }
    }
}
