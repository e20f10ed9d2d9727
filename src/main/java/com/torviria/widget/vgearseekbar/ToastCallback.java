package com.torviria.widget.vgearseekbar;

/** A custom toast for the seekbar (setToastListener); the seekbars only keep it. */
public interface ToastCallback {
}
