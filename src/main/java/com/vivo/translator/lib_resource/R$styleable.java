/*
 * Pairs arrays of attribute ids with index constants for reading view attributes. A view passes an
 * array such as ScrollNumberPicker to obtainStyledAttributes, and the TypedArray that comes back
 * has one slot per element, in the same order. Each Name_attr constant is the slot to read for
 * that attribute, and it only has meaning against the array whose name it begins with. The three
 * groups are independent of each other.
 */
package com.vivo.translator.lib_resource;

public final class R$styleable {
  /**
   * Indexes are written both in hex and in decimal with the same meaning, so 0x00000001 is simply
   * 1.
   */
  public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0x00000000;

  public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0x00000001;

  /**
   * Index 2 reads the third element of ButtonBarContainerTheme, 0x7f040513.
   */
  public static final int ButtonBarContainerTheme_scrollNumberPicker = 2;

  /**
   * The array has three elements, so valid indexes run 0 to 2. If its elements were reordered
   * without updating the three constants, each read would return another attribute's value.
   */
  public static final int[] ButtonBarContainerTheme = new int[] {
    0x7f040449,
    0x7f04044a,
    0x7f040513
  };

  public static final int OvalIndicator_oi_oval_interval = 0x00000000;

  public static final int OvalIndicator_oi_radius = 0x00000001;

  public static final int OvalIndicator_oi_select_color = 0x00000002;

  public static final int OvalIndicator_oi_unselect_color = 0x00000003;

  /**
   * Indexes 0 to 3 follow element order. For example, OvalIndicator_oi_select_color, which is 2,
   * reads 0x7f04048a.
   */
  public static final int[] OvalIndicator = new int[] {
    0x7f040488,
    0x7f040489,
    0x7f04048a,
    0x7f04048b
  };

  /**
   * Index constants are not in numeric order in the file; android_gravity, which is 0, comes after
   * three others. The value selects the slot, not the line order.
   */
  public static final int ScrollNumberPicker_ScrollIndicatorSize = 1;

  public static final int ScrollNumberPicker_ScrollItemSpace = 2;

  public static final int ScrollNumberPicker_ScrollItemTextSize = 3;

  /**
   * Index 0 reads 0x010100af, the only element whose high byte is 0x01 rather than 0x7f, which
   * marks a framework attribute. It is first because the elements ascend.
   */
  public static final int ScrollNumberPicker_android_gravity = 0;

  public static final int ScrollNumberPicker_pickerBanner = 4;

  public static final int ScrollNumberPicker_pickerTextColor = 5;

  public static final int ScrollNumberPicker_pickerTextSize = 6;

  public static final int ScrollNumberPicker_scrollItemColor = 7;

  public static final int ScrollNumberPicker_scrollItemHeight = 8;

  public static final int ScrollNumberPicker_scrollItemPickerGap = 9;

  public static final int ScrollNumberPicker_scrollItemSize = 10;

  public static final int ScrollNumberPicker_scroll_atmospheric = 11;

  public static final int ScrollNumberPicker_scroll_curtain = 12;

  public static final int ScrollNumberPicker_scroll_curtain_color = 13;

  public static final int ScrollNumberPicker_scroll_curved = 14;

  public static final int ScrollNumberPicker_scroll_cyclic = 15;

  public static final int ScrollNumberPicker_scroll_data = 16;

  public static final int ScrollNumberPicker_scroll_indicator = 17;

  public static final int ScrollNumberPicker_scroll_indicator_color = 18;

  public static final int ScrollNumberPicker_scroll_indicator_size = 19;

  public static final int ScrollNumberPicker_scroll_item_align = 20;

  public static final int ScrollNumberPicker_scroll_item_space = 21;

  public static final int ScrollNumberPicker_scroll_item_string_size = 22;

  public static final int ScrollNumberPicker_scroll_item_text_color = 23;

  public static final int ScrollNumberPicker_scroll_item_text_size = 24;

  public static final int ScrollNumberPicker_scroll_item_text_space = 25;

  public static final int ScrollNumberPicker_scroll_maximum_width_text = 26;

  public static final int ScrollNumberPicker_scroll_maximum_width_text_position = 27;

  public static final int ScrollNumberPicker_scroll_same_width = 28;

  public static final int ScrollNumberPicker_scroll_selected_item_position = 29;

  public static final int ScrollNumberPicker_scroll_selected_item_text_color = 30;

  public static final int ScrollNumberPicker_scroll_textSize_changed = 31;

  public static final int ScrollNumberPicker_scroll_unit_text_color = 32;

  public static final int ScrollNumberPicker_scroll_unit_text_gap = 33;

  public static final int ScrollNumberPicker_scroll_unit_text_size = 34;

  /**
   * Index 35 reads 0x7f04052f. Indexes 36 and 37 then jump to 0x7f04053d and 0x7f04053e, because
   * the elements skip from 0x52f to 0x53d.
   */
  public static final int ScrollNumberPicker_scroll_visible_item_count = 35;

  public static final int ScrollNumberPicker_selectedItemColor = 36;

  public static final int ScrollNumberPicker_selectedItemSize = 37;

  /**
   * Thirty-eight elements give indexes 0 to 37. Two traced reads: scroll_atmospheric, which is 11,
   * reads 0x7f040515 right after scrollItemSize's 0x7f040512, and selectedItemSize, which is 37,
   * reads the last element, 0x7f04053e.
   */
  public static final int[] ScrollNumberPicker = new int[] {
    0x010100af,
    0x7f040000,
    0x7f040001,
    0x7f040002,
    0x7f0404b1,
    0x7f0404b2,
    0x7f0404b3,
    0x7f04050f,
    0x7f040510,
    0x7f040511,
    0x7f040512,
    0x7f040515,
    0x7f040516,
    0x7f040517,
    0x7f040518,
    0x7f040519,
    0x7f04051a,
    0x7f04051c,
    0x7f04051d,
    0x7f04051e,
    0x7f04051f,
    0x7f040520,
    0x7f040521,
    0x7f040522,
    0x7f040523,
    0x7f040524,
    0x7f040525,
    0x7f040526,
    0x7f040527,
    0x7f040528,
    0x7f040529,
    0x7f04052b,
    0x7f04052c,
    0x7f04052d,
    0x7f04052e,
    0x7f04052f,
    0x7f04053d,
    0x7f04053e
  };

  /**
   * The private constructor keeps the class from being instantiated; only its static fields are
   * used.
   */
  private R$styleable() {
  }
}
