/*
 * Holds the id of the single color resource used for the real-time sound wave.
 */
package com.torviria.widget.vsoundwave;

public final class R$color {
  public static final int torviria_soundwave_realtime_color_rom16_0 = 0x7f060375;
  
  private R$color() {}
}
