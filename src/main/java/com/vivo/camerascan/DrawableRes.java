package com.vivo.camerascan;

import com.vivo.camerascan.R;

/**
 * The art the camera-scan code sets; camera_function_bg is the state-list animator of a function button.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int camera_function_bg = R.animator.camera_function_bg;
}
