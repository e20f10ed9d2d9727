/*
 * Integer ids of the attributes a sound-wave view can be styled with, covering color, bar count,
 * maximum heights, simulated heights, size, type and theme-following switches.
 */
package com.torviria.widget.vsoundwave;

public final class R$attr {
  public static final int soundWave_color = 0x7f040575;
  
  public static final int soundWave_number = 0x7f040576;
  
  public static final int soundWave_realtime_max_height = 0x7f040577;
  
  public static final int soundWave_simple_max_height = 0x7f040578;
  
  public static final int soundWave_simulation_heights_array = 0x7f040579;
  
  public static final int soundWave_size = 0x7f04057a;
  
  public static final int soundWave_type = 0x7f04057b;
  
  public static final int soundWave_vAutoApplyTheme = 0x7f04057c;
  
  public static final int soundWave_vFollowSystemColor = 0x7f04057d;
  
  /**
   * The private constructor blocks instances; the class only offers static constants.
   */
  private R$attr() {}
}
