/*
 * Holds chart settings: a level and stop array from the caller, plus fixed defaults for size
 * bounds, colors, duration, animation, direction and shadow. Only direction and shadow visibility
 * can be changed afterwards.
 */
package style;

/**
 * 图表配置项
 * 统一管理图表的尺寸和颜色
 */
public class ChartOptions {
  public int getLevel() {
    return level;
  }

  private int[] colors ;
  // 预留最小尺寸
  private int minSize;
  // 预留最大尺寸
  private int maxSize;

  private long duration;
  private boolean clockwise;
  private boolean animated;
  private boolean showShadow;

  public int[] getStops() {
    return stops;
  }

  private int level;
  private int[] stops;
  private int shadowColor ;

  /**
   * colors refers to the same array as Defaults.colors, so writing into it changes the defaults
   * too. stops is stored as passed.
   */
  public ChartOptions(int level, int[] stops) {
    minSize = 800;
    maxSize = 1000;
    colors = Defaults.colors;
    duration = 500;
    clockwise = true;
    animated = true;
    showShadow = false;
    // Black with alpha 0x4D, which is 77 of 255 or about 30%.
    shadowColor = 0x4D000000;
    this.level = level;
    this.stops = stops;
  }

  public int getShadowColor() {
    return shadowColor;
  }

  public int[] getColors() {
    return colors;
  }

  public int getMinSize() {
    return minSize;
  }

  public int getMaxSize() {
    return maxSize;
  }

  public long getDuration() {
    return duration;
  }

  public boolean isAnimated() {
    return animated;
  }

  public boolean isClockwise() {
    return clockwise;
  }

  public boolean isShowShadow() {
    return showShadow;
  }

  public void setClockwise(boolean clockwise) {
    this.clockwise = clockwise;
  }

  public void setShowShadow(boolean showShadow) {
    this.showShadow = showShadow;
  }
}
