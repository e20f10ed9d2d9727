package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Minelin seekbar that always uses the inner style, whatever the ROM.
 */
public class VProgressSeekbar extends MinelinSeekbar {
    public VProgressSeekbar(Context context) {
        this(context, null);
    }

    public VProgressSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VProgressSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes defStyleRes 0 directly, so the default style from MinelinSeekbar's three-argument
        // constructor is not applied.
        this(context, attrs, defStyleAttr, 0);
    }

    public VProgressSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean usesInnerStyle() {
        return true;
    }
}
