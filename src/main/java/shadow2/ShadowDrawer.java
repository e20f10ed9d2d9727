/*
 * Paints soft shadows from two kinds of pieces: corners as radial-gradient pie slices and straight
 * edges as vertical linear-gradient rectangles. Both fade through three alpha levels of one colour
 * that setShadowColor derives. Each draw call concatenates the caller's matrix, draws and restores
 * the canvas. The caller's RectF is modified in place. The static colour and position arrays are
 * shared by all instances and rewritten on each call before use.
 */
package shadow2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowDrawer {
    /**
     * Even stops for the three edge colours.
     */
    private static final float[] linearPositions = {0.0f, 0.5f, 1.0f};
    private static final int[] radialColors = new int[4];
    /**
     * Entries 1 and 2 are overwritten on each drawCorner call.
     */
    private static final float[] radialPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    private static final int[] linearColors = new int[3];

    private final Paint mCornerPaint;
    private final Paint mEdgePaint;
    private final Paint mFillPaint;

    private final Path mPath = new Path();
    private int mColor;
    private int mMidColor;
    private int mEndColor;

    /**
     * Fully transparent; drawCorner uses it on the pie path after clipping that path out.
     */
    private Paint mClipPaint;

    /**
     * Black is the default shadow colour.
     */
    public ShadowDrawer() {
        this(Color.BLACK);
    }

    /**
     * A negative sweep takes the shade branch: the colours are reversed, with the solid colour at
     * the rim, and the rect is used as given. Otherwise the pie of the original rect becomes a
     * clip-out path and the rect grows by offset on every side.
     */
    public void drawCorner(Canvas canvas, Matrix matrix, RectF rect, int offset, float angleStart, float angleSweep) {
        boolean shade = angleSweep < 0.0f;
        Path path = this.mPath;
        if (shade) {
            radialColors[0] = 0;
            radialColors[1] = this.mEndColor;
            radialColors[2] = this.mMidColor;
            radialColors[3] = this.mColor;
        } else {
            path.rewind();
            path.moveTo(rect.centerX(), rect.centerY());
            path.arcTo(rect, angleStart, angleSweep);
            path.close();
            // Mutates the caller's rect; the radius computed below uses the grown rect.
            rect.inset(-offset, -offset);
            radialColors[0] = 0;
            radialColors[1] = this.mColor;
            radialColors[2] = this.mMidColor;
            radialColors[3] = this.mEndColor;
        }
        float radius = rect.width() / 2.0f;
        // Zero or negative size would make the gradient and the ratio below invalid, so nothing is
        // drawn.
        if (radius <= 0.0f) {
            return;
        }
        // Example: a grown width of 40 (radius 20) with an offset of 8 gives a ratio of 0.6, so
        // the stops are {0, 0.6, 0.8, 1}.
        float radiusRatio = 1.0f - offset / radius;
        float[] positions = radialPositions;
        positions[1] = radiusRatio;
        positions[2] = ((1.0f - radiusRatio) / 2.0f) + radiusRatio;
        mCornerPaint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius, radialColors, positions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        // Scales y by height/width so the circular gradient covers a non-square rect as an
        // ellipse.
        canvas.scale(1.0f, rect.height() / rect.width());
        if (!shade) {
            // Excludes the inner pie so the gradient lands only in the ring outside it.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.mClipPaint);
        }
        canvas.drawArc(rect, angleStart, angleSweep, true, mCornerPaint);
        canvas.restore();
    }

    /**
     * Raises the top by offset and leaves the bottom in place. Example: top 10, bottom 20, offset
     * 5 becomes top 5, bottom 20. The fade then runs from transparent at the top to the full
     * colour at the bottom.
     */
    public void drawEdge(Canvas canvas, Matrix matrix, RectF rect, int offset) {
        rect.bottom = rect.bottom + ((float) offset);
        rect.offset(0.0f, (float) (-offset));
        int[] colors = linearColors;
        colors[0] = this.mEndColor;
        colors[1] = this.mMidColor;
        colors[2] = this.mColor;
        mEdgePaint.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, colors, linearPositions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, mEdgePaint);
        canvas.restore();
    }

    /**
     * The returned paint is updated in place by later setShadowColor calls.
     */
    public Paint getFillPaint() {
        return this.mFillPaint;
    }

    /**
     * Alphas are out of 255: 68 for the solid colour, 20 for the midpoint and 0 for the outer end.
     */
    public void setShadowColor(int color) {
        this.mColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 68);
        this.mMidColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 20);
        this.mEndColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
        this.mFillPaint.setColor(this.mColor);
    }

    /**
     * The fill paint must exist before setShadowColor, which sets its colour.
     */
    public ShadowDrawer(int color) {
        this.mFillPaint = new Paint();
        this.mClipPaint = new Paint();
        setShadowColor(color);
        this.mClipPaint.setColor(Color.TRANSPARENT);
        // The edge paint copies the dither flag along with the FILL style.
        this.mCornerPaint = new Paint(Paint.DITHER_FLAG);
        this.mCornerPaint.setStyle(Paint.Style.FILL);
        // Copied after the style is set, so the edge paint shares the dither flag and FILL style.
        this.mEdgePaint = new Paint(this.mCornerPaint);
    }
}
