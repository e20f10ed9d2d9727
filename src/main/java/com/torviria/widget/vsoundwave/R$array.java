/*
 * Integer ids of three array resources holding the sound wave's maximum heights, one each for
 * large, medium and small.
 */
package com.torviria.widget.vsoundwave;

public final class R$array {
  public static final int torviria_soundwave_max_height_large = 0x7f030007;
  
  public static final int torviria_soundwave_max_height_medium = 0x7f030008;
  
  public static final int torviria_soundwave_max_height_small = 0x7f030009;
  
  private R$array() {}
}
