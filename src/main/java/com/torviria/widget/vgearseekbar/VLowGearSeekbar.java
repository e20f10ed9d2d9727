/*
 * Level seekbar variant whose inner style depends on the ROM and whose track thickness comes from
 * the minelin minimum height.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.core.utils.ResUtils;

public class VLowGearSeekbar extends LevelSeekbar {
    public VLowGearSeekbar(Context context) {
        this(context, null);
    }

    public VLowGearSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLowGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes defStyleRes 0, so no default style resource is supplied.
        this(context, attrs, defStyleAttr, 0);
    }

    public VLowGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean usesInnerStyle() {
        // Uses the inner style only when PlayResult.isVosRom is set and the ROM is not above
        // version 5.
        return PlayResult.isVosRom && !PlayResult.isRomAboveVersion5(getContext());
    }

    @Override
    protected void initDrawables() {
        // Runs after the superclass setup, so this track thickness replaces any value set there.
        super.initDrawables();
        trackThickness = ResUtils.getDimensionPixelSizeRes(themeContext, R.dimen.minelin_seekbar_minHeight);
    }
}
