package com.vivo.commonlib;

/**
 * Type byte 0x03, indices 0x01 to 0x0a, one per field, in name order. Names starting with an
 * uppercase letter sort first.
 */
public final class R$array {
	public static final int VScrollArrayDefault = 0x7f030001;
	public static final int Week_name = 0x7f030002;
	public static final int day_name = 0x7f030003;
	public static final int month_name = 0x7f030004;
	public static final int torviria_soundwave_max_height_default = 0x7f030005;
	public static final int torviria_soundwave_max_height_default1 = 0x7f030006;
	public static final int torviria_soundwave_max_height_large = 0x7f030007;
	public static final int torviria_soundwave_max_height_medium = 0x7f030008;
	public static final int torviria_soundwave_max_height_small = 0x7f030009;
	public static final int year_name = 0x7f03000a;

	private R$array() {

	}
}
