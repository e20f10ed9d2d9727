/*
 * Holds one style resource id, 0x7F120413, for any call that takes a style.
 */
package com.vivo.translator.lib_resource;

public final class R$style {
  public static final int VivoPopupWindowAnimation = 0x7F120413;

  private R$style() {
  }
}
