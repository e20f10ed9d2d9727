/*
 * Collects static defaults for sizes, radii, gradient colors and stops, ring angles, duration and
 * stroke width. The color and stop fields are the same arrays as in GradientStops.
 */
package style;

/**
 * 统一默认配置
 */
public class Defaults {
  /**
   * These fields are public and not final, so any assignment changes the value for every later
   * reader.
   */
  public static int sizeSmall = 800;
  public static int sizeLarge = 1000;
  public static float maxRadius = 3120f;
  public static float minRadius = 300f;
  // 颜色与停靠点
  public static int[] colors = GradientStops.baseColors;
  public static float[] stopsSmooth = GradientStops.stopsSmooth;
  public static float[] stopsMid = GradientStops.stopsMid;
  public static float[] stopsWide = GradientStops.stopsWide;
  public static float[] stopsSoft = GradientStops.stopsSoft;
  public static float[] stopsGrow4 = GradientStops.stopsGrow4;
  public static float[] stopsGrow3 = GradientStops.stopsGrow3;

  // 圆环等级角（0..1）
  public static float[] ringAngles = {0.14f, 0.45f, 0.74f, 0.32f};

  // 动画与外观
  public static long durationMs = 200L;
  public static float strokeWidth = 18f;
}
