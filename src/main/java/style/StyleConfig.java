/*
 * Holds style values with fixed starting settings, read through getters; only offset has a setter.
 */
package style;

public class StyleConfig {

  private boolean enabled  = true ;
  private int radius = 17 ;
  private boolean hasTail = true ;
  private boolean hasLine = true ;
  private int offset = 0 ;
  private float angle =60.0f ;
  private float ratio = 0.5f;
  private  float scale = 0.5f;
  private  float alpha = 0.8f;

  public float getAngle() {
    return angle;
  }

  public int getRadius() {
    return radius;
  }

  public float getRatio() {
    return ratio;
  }

  public float getAlpha() {
    return alpha;
  }

  public float getScale() {
    return scale;
  }

  public int getOffset() {
    return offset;
  }

  public boolean isHasTail() {
    return hasTail;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  /**
   * Shared instance, public and not final, so it can be replaced. The default constructor still
   * lets other code create separate instances.
   */
  public static StyleConfig instance = new StyleConfig() ;
}
