package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gear (level) seekbar that the factory builds for level bars: a level seekbar in the inner
 * style whatever the ROM.
 */
public class VGearSeekbar extends LevelSeekbar {
    public VGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean usesInnerStyle() {
        return true;
    }
}
