/*
 * Defines the four base gradient colors and several arrays of gradient positions between 0 and 1.
 */
package style;

/**
 * 渐变色停靠点
 */
public class GradientStops {
  /**
   * final fixes only the reference: elements can still be changed, and Defaults shares these
   * arrays.
   */
  public static final int[] baseColors = {
      0xFFFFA78C,
      0xFFFDA3B3,
      0xFFB5A6FC,
      0xFF7BB8FF,
  };

  public static final float[] stopsSmooth = {
      0.00f, 0.50f, 0.65f, 0.80f, 0.90f, 1.00f
  };

  public static final float[] stopsMid = {
      0.00f, 0.40f, 0.60f, 0.75f, 0.90f, 0.95f
  };

  public static final float[] stopsWide = {
      0.00f, 0.30f, 0.50f, 0.60f, 0.70f, 0.90f, 1.00f
  };
  public static  final float[] stopsSoft = {
      0.00f,
      0.30f,  // 第一段更长
      0.50f,  // 第二段适中
      0.60f,  // 第三段变短
      0.70f,
      0.90f,  // 第五段适中
      1.00f   // 结尾
  };

  /**
   * stopsGrow4 has one position per base color; an Android gradient shader needs as many positions
   * as colors.
   */
  public static final float[] stopsGrow4 = {0.40f, 0.60f, 0.80f, 1.00f};
  public static final float[] stopsGrow3 = {0.40f, 0.60f, 0.80f};
}
