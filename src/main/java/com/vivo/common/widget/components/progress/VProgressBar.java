package com.vivo.common.widget.components.progress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Kept so old references still resolve. All three constructors pass straight to the torviria
 * VProgressBar.
 */
@Deprecated
public class VProgressBar extends com.torviria.widget.components.progress.VProgressBar {
    public VProgressBar(Context context) {
        super(context);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
