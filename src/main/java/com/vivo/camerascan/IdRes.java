package com.vivo.camerascan;

import com.vivo.camerascan.R;

/**
 * The view ids the camera-scan code looks up, named as in its layouts.
 */
public final class IdRes {
    private IdRes() {
    }

    public static final int camera_function_center = R.id.camera_function_center;
    public static final int camera_function_end = R.id.camera_function_end;
    public static final int camera_function_start = R.id.camera_function_start;
    public static final int guide_bkg = R.id.guide_bkg;
    public static final int guide_content = R.id.guide_content;
    public static final int guide_title = R.id.guide_title;
}
