/*
 * Re-exports the function item's height and width dimension ids from the module's R class as
 * constants.
 */
package com.vivo.camerascan;

import com.vivo.camerascan.R;

/**
 * The sizes the camera-scan code reads.
 */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int function_item_height = R.dimen.function_item_height;
    public static final int function_item_width = R.dimen.function_item_width;
}
