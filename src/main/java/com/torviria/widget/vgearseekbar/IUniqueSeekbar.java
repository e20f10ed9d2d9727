package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsSeekBar;

/**
 * The kit's seekbar base (its fork of AbsSeekBar): the platform bar with the members the kit's
 * seekbars share.
 */
public abstract class IUniqueSeekbar extends AbsSeekBar {
    /** X of the last touch down, in view coordinates. */
    protected float pendingStretchX;
    /** Whether the value toast shows while the thumb moves; nothing in the tree turns it on. */
    protected boolean toastEnabled;

    /** The platform bar reads no style: the kit's seekbars read their own attributes, thumb included. */
    public IUniqueSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, 0, 0);
    }

    /**
     * Sets the progress; forceCallback asks subclasses to report the value even when unchanged.
     * Returns whether the progress was taken.
     */
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animate, boolean forceCallback) {
        setProgress(progress, animate);
        return true;
    }

    /** Called after a key or accessibility action has stepped the progress. */
    protected void onKeyChange() {
    }
}
