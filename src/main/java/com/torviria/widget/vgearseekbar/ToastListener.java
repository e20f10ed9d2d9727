package com.torviria.widget.vgearseekbar;

/** The older custom-toast listener (setToastListener, deprecated in the seekbars); they only keep it. */
public interface ToastListener {
}
