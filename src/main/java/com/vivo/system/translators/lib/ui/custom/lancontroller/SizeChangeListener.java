/*
 * Package-private callback for a size change, taking height before width.
 */
package com.vivo.system.translators.lib.ui.custom.lancontroller;

interface SizeChangeListener {
    void onSizeChanged(int height, int width);
}
