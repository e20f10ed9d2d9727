package com.vivo.common.widget.components.divider;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Kept so old references still resolve. Each constructor fills in null attrs and style 0, then
 * passes through to the torviria VDivider.
 */
@Deprecated
public class VDivider extends com.torviria.widget.dividerline.VDivider {
    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
