/*
 * View ids for the three size choices and the three wave types: realtime, simple and simulation.
 */
package com.torviria.widget.vsoundwave;

public final class R$id {
  public static final int size_l = 0x7f090465;
  
  public static final int size_m = 0x7f090466;
  
  public static final int size_s = 0x7f090467;
  
  public static final int type_realtime = 0x7f0905a0;
  
  public static final int type_simple = 0x7f0905a1;
  
  public static final int type_simulation = 0x7f0905a2;
  
  private R$id() {}
}
