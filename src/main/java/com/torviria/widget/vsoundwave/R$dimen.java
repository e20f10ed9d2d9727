/*
 * Dimension resource ids for the sound wave's bar width and bar spacing, each in a large, medium
 * and small variant.
 */
package com.torviria.widget.vsoundwave;

public final class R$dimen {
  public static final int torviria_soundwave_size_spacing_large = 0x7f0705d6;
  
  public static final int torviria_soundwave_size_spacing_medium = 0x7f0705d7;
  
  public static final int torviria_soundwave_size_spacing_small = 0x7f0705d8;
  
  public static final int torviria_soundwave_size_width_large = 0x7f0705d9;
  
  public static final int torviria_soundwave_size_width_medium = 0x7f0705da;
  
  public static final int torviria_soundwave_size_width_small = 0x7f0705db;
  
  /**
   * The private constructor blocks instances.
   */
  private R$dimen() {}
}
