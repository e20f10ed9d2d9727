/*
 * Holds four view id constants of type 0x7F09, used to look views up by id; the class is never
 * instantiated.
 */
package com.vivo.translator.lib_resource;

public final class R$id {
  public static final int center = 0x7F0900DA;

  public static final int left = 0x7F090270;

  public static final int right = 0x7F0903F7;

  public static final int vivo_splash_theme_icon = 0x7F0905ED;

  private R$id() {
  }
}
