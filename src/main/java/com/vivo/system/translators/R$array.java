/*
 * Integer id of one array resource, read back through Android's Resources.
 */
package com.vivo.system.translators;

public final class R$array {
    public static final int torviria_soundwave_max_height_default = 2130903045;

    private R$array() {
    }
}
