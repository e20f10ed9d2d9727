/*
 * Re-exports three layout ids from the module's R class under the same names, each a static final
 * int that callers can pass to inflate.
 */
package com.vivo.camerascan;

import com.vivo.camerascan.R;

/**
 * The layouts the camera-scan code inflates.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int camera_component_base_menu_layout = R.layout.camera_component_base_menu_layout;
    public static final int camera_function = R.layout.camera_function;
    public static final int function_guide_adpter_layout = R.layout.function_guide_adpter_layout;
}
