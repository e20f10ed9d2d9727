/*
 * Draws soft shadows on a Canvas with gradient paints made from one shadow color at three alpha
 * levels. drawArcShadow fills a pie wedge with a radial gradient, and drawLinearShadow fills a
 * rectangle with a vertical one. Each draws inside save/restore after concatenating the given
 * matrix, and may change the passed RectF in place. The static gradient arrays are rewritten on
 * every call and are shared by all instances.
 */
package shadow;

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

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {

  private static final float[] linearOffsets = {0f, .5f, 1f};
  private static final int[] linearColors = new int[3];
  private static final float[] radialOffsets = {0f, 0f, .5f, 1f};
  private static final int[] radialColors = new int[4];

  private final Path path = new Path();
  /**
   * Color 0x000000 has zero alpha, so this paint is transparent black.
   */
  private Paint paint1 = new Paint();
  private final Paint fillPaint = new Paint();
  private final Paint cornerShadowPaint;
  private final Paint edgeShadowPaint;

  private int darkColor;
  private int midColor;
  private int lightColor;

  public ShadowRenderer() {
    // -16777216 equals 0xFF000000, which is opaque black.
    this(-16777216);
  }

  public ShadowRenderer(int shadowColor) {
    setShadowColor(shadowColor);
    paint1.setColor(0x000000);
    cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
    cornerShadowPaint.setStyle(Paint.Style.FILL);
    edgeShadowPaint = new Paint(cornerShadowPaint);
  }

  /**
   * A negative sweep draws counterclockwise: the bounds stay as given and the gradient darkens
   * toward the outer edge. Otherwise the wedge path is recorded first, then the bounds grow by
   * shadowRadiusPx so the shadow fades out beyond the arc.
   */
  public void drawArcShadow(
      Canvas canvas,
      Matrix matrix,
      RectF bounds,
      int shadowRadiusPx,
      float startAngle,
      float sweepAngle) {

    // 如果是逆时针画弧度条 需要修改阴影绘制部分逻辑
    boolean counterClockwise = sweepAngle < 0;
    if (counterClockwise) {
      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = lightColor;
      radialColors[2] = midColor;
      radialColors[3] = darkColor;
    } else {
      path.rewind();
      path.moveTo(bounds.centerX(), bounds.centerY());
      path.arcTo(bounds, startAngle, sweepAngle);
      path.close();

      bounds.inset(-shadowRadiusPx, -shadowRadiusPx);

      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = darkColor;
      radialColors[2] = midColor;
      radialColors[3] = lightColor;
    }

    float radius = bounds.width() / 2f;
    if (radius <= 0f) {
      // Invalid arc parameters were provided. Do not draw anything and stop!
      return;
    }

    // The gradient starts where the arc ends. For example, width 200 grown by 10 gives radius 110,
    // startRatio 1 - 10/110 ≈ 0.909, and a midpoint of about 0.955.
    float startRatio = 1f - (shadowRadiusPx / radius);
    radialOffsets[1] = startRatio;
    radialOffsets[2] = startRatio + ((1 - startRatio) / 2f);

    RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, radialColors, radialOffsets, Shader.TileMode.CLAMP);
    cornerShadowPaint.setShader(radialGradient);
    canvas.save();
    canvas.concat(matrix);
    // Width is positive here because of the radius check. Square bounds give a factor of 1, and
    // 200x100 bounds squash y by 0.5.
    canvas.scale(1f, bounds.height() / bounds.width());
    // Clipping out the wedge means the shadow paints only outside the arc itself.
    if (!counterClockwise) {
      canvas.clipPath(path, Region.Op.DIFFERENCE);
      canvas.drawPath(path, paint1);
    }
    canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerShadowPaint);
    canvas.restore();
  }

  /**
   * Extends bounds upward by shadowRadiusPx and keeps the bottom; for example, top 100 and bottom
   * 150 with radius 20 become top 80. The gradient runs from transparent at the top to dark at the
   * bottom.
   */
  public void drawLinearShadow(
      Canvas canvas,
      Matrix matrix,
      RectF bounds,
      int shadowRadiusPx) {
    bounds.bottom = bounds.bottom + shadowRadiusPx;
    bounds.offset(0, -shadowRadiusPx);

    linearColors[0] = lightColor;
    linearColors[1] = midColor;
    linearColors[2] = darkColor;

    LinearGradient edgeShadowShader =
        new LinearGradient(
            bounds.left,
            bounds.top,
            bounds.left,
            bounds.bottom,
            linearColors,
            linearOffsets,
            Shader.TileMode.CLAMP);
    edgeShadowPaint.setShader(edgeShadowShader);

    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(bounds, edgeShadowPaint);
    canvas.restore();
  }

  public Paint getFillPaint() {
    return fillPaint;
  }

  /**
   * Alphas of 68, 20 and 0 out of 255 give the dark, mid and transparent shades. Draws pick them
   * up on the next call, since shaders are built per call, while fillPaint changes at once.
   */
  public void setShadowColor(int shadowColor) {
    darkColor = ColorUtils.setAlphaComponent(shadowColor, 68);
    midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
    lightColor = ColorUtils.setAlphaComponent(shadowColor, 0);
    fillPaint.setColor(darkColor);
  }
}
