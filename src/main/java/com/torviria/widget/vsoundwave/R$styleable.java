/*
 * Index constants and the attribute array used to read a VSoundWaveView's styled attributes.
 */
package com.torviria.widget.vsoundwave;

public final class R$styleable {
  public static final int VSoundWaveView_soundWave_color = 0;
  
  public static final int VSoundWaveView_soundWave_number = 1;
  
  public static final int VSoundWaveView_soundWave_realtime_max_height = 2;
  
  public static final int VSoundWaveView_soundWave_simple_max_height = 3;
  
  public static final int VSoundWaveView_soundWave_simulation_heights_array = 4;
  
  public static final int VSoundWaveView_soundWave_size = 5;
  
  public static final int VSoundWaveView_soundWave_type = 6;
  
  public static final int VSoundWaveView_soundWave_vAutoApplyTheme = 7;
  
  public static final int VSoundWaveView_soundWave_vFollowSystemColor = 8;
  
  /**
   * Each index constant above gives the position in this array of the attribute named after its
   * prefix, so index 0 reads the color entry from a styled-attribute lookup.
   */
  public static final int[] VSoundWaveView = new int[] { 2130969973, 2130969974, 2130969975, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130969981 };
  
  private R$styleable() {}
}
