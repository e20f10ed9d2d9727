/*
 * Holds integer ids for boolean resources in the 0x7f05 range, entries 0x0000 through 0x000b in
 * declaration order with no gaps. Each field is the id of a boolean, not its value; getting true
 * or false takes a lookup through the Android resource APIs at run time.
 */
package com.vivo.camerascan;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;
  public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
  public static final int config_materialPreferenceIconSpaceReserved = 0x7f050002;
  public static final int mtrl_btn_textappearance_all_caps = 0x7f050003;
  public static final int torviria_vtablayout_collapsing_rom15_0 = 0x7f050004;
  public static final int torviria_vtablayout_collapsing_rom16_0 = 0x7f050005;
  public static final int torviria_vtablayout_collapsing_vos5_0 = 0x7f050006;
  public static final int torviria_vtablayout_collapsing_vos7_0 = 0x7f050007;
  public static final int torviria_vtablayout_full_width_vos5_0 = 0x7f050008;
  public static final int torviria_vtablayout_full_width_vos7_0 = 0x7f050009;
  public static final int torviria_vtoolbar_drawInEdit_rom13_5 = 0x7f05000a;
  public static final int torviria_vtoolbar_isuselandstylewhenorientationland_rom13_5 = 0x7f05000b;

  /**
   * Private constructor, so the class cannot be instantiated and is used only through its static
   * fields.
   */
  private R$bool() {}
}
