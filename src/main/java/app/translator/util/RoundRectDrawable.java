/*
 * Drawable that fills its bounds with a rounded rectangle in one colour. For four position codes
 * it also fills a plain rectangle over part of the bounds, so the corners on one side come out
 * square. setBounds recomputes both rectangles, so bounds must be set before draw gives a visible
 * result, and setAlpha and setColorFilter have no effect.
 */
package app.translator.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {
    /**
     * Corner radius used by this instance.
     */
    private final int cornerRadius;
    /**
     * 1001 to 1004 choose which side is squared off; any other value draws only the rounded
     * rectangle.
     */
    private final int position;
    private final Paint paint;
    private RectF rect = new RectF();
    private RectF barRect = new RectF();

    public RoundRectDrawable(int cornerRadius, int color, int position) {
        this.cornerRadius = cornerRadius;
        this.position = position;
        this.paint = new Paint();
        // Anti-aliasing smooths the curved corners.
        this.paint.setAntiAlias(true);
        this.paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.position == 1001 || this.position == 1002
                || this.position == 1003 || this.position == 1004) {
            // The plain rect is drawn first and the rounded one over it in the same paint, so the
            // union shows square corners wherever the bar reaches a corner.
            canvas.drawRect(this.barRect, this.paint);
            float radius = (float) cornerRadius;
            canvas.drawRoundRect(this.rect, radius, radius, this.paint);
            return;
        }
        float radius = (float) cornerRadius;
        canvas.drawRoundRect(this.rect, radius, radius, this.paint);
    }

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
        this.rect = new RectF((float) left, (float) top, (float) right, (float) bottom);
        // Positions 1001-1004 get a plain rect that squares off the corners on one side
        if (this.position == 1001) {
            // Example: bounds 0,0,100,40 with radius 8 give a bar from y 8 to 40, so both bottom
            // corners are square and only the top ones stay rounded.
            this.barRect = new RectF((float) left, (float) (top + cornerRadius), (float) right, (float) bottom);
        } else if (this.position == 1002) {
            // Starting the bar one radius in from the left squares the two right corners.
            this.barRect = new RectF((float) (left + cornerRadius), (float) top, (float) right, (float) bottom);
        } else if (this.position == 1003) {
            // Stopping one radius short of the right squares the two left corners.
            this.barRect = new RectF((float) left, (float) top, (float) (right - cornerRadius), (float) bottom);
        } else if (this.position == 1004) {
            // Stopping one radius above the bottom squares the two top corners.
            this.barRect = new RectF((float) left, (float) top, (float) right, (float) (bottom - cornerRadius));
        } else {
            this.barRect = new RectF((float) left, (float) top, (float) right, (float) bottom);
        }
    }
}
