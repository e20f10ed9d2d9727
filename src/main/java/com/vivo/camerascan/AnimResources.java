package com.vivo.camerascan;

import com.vivo.camerascan.R;

/**
 * The activity transitions of the camera-scan screens.
 */
public final class AnimResources {
    private AnimResources() {
    }

    public static final int blur_enter_short_anim = R.anim.blur_enter_short_anim;
    public static final int exit_alpha_anim = R.anim.exit_alpha_anim;
}
