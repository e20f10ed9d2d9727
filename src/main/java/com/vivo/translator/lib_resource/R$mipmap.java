/*
 * Holds three mipmap ids of type 0x7F0E, entries 2 to 4, distinct from any drawable id of the same
 * name.
 */
package com.vivo.translator.lib_resource;

public final class R$mipmap {
  public static final int translator_launcher = 0x7F0E0002;

  public static final int translator_launcher_round = 0x7F0E0003;

  public static final int voice_app_icon = 0x7F0E0004;

  private R$mipmap() {
  }
}
