package paint;

import android.graphics.Paint;

/**
 * The paint of a smear stroke: it remembers the stroke width the stroke was drawn with (its base
 * width, px) so that a zoomed stroke can be redrawn at base width / zoom.
 */
public class SmearPaint extends Paint {
    private int baseWidth;

    public SmearPaint() {
    }

    public SmearPaint(Paint paint) {
        super(paint);
        if (paint instanceof SmearPaint) {
            baseWidth = ((SmearPaint) paint).baseWidth;
        }
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public void setBaseWidth(int baseWidth) {
        this.baseWidth = baseWidth;
    }
}
