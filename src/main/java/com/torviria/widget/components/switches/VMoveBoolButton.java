package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Switch;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's switch. A tap flips it and tells the listener; in wait mode (setNotWait(false)) a tap
 * only asks the wait listener, and the owner sets the new state when its work is done.
 */
public class VMoveBoolButton extends Switch {

    public interface OnBBKCheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton view, boolean isChecked);
    }

    /** Asked on a tap in wait mode; the switch keeps its state until the owner changes it. */
    public interface OnWaitListener {
        void onWait(VMoveBoolButton view);
    }

    private OnBBKCheckedChangeListener checkedChangeListener;
    private OnWaitListener waitListener;
    private boolean notWait = true;
    private boolean followSystemColor;
    private boolean compatible;
    private boolean notifying = true;

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchStyle);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyColor();
    }

    public void setOnBBKCheckedChangeListener(OnBBKCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public void setOnWaitListener(OnWaitListener listener) {
        waitListener = listener;
    }

    public void setNotWait(boolean notWait) {
        this.notWait = notWait;
    }

    public boolean isNotWait() {
        return notWait;
    }

    public void setCompatible(boolean compatible) {
        this.compatible = compatible;
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
        applyColor();
    }

    private void applyColor() {
        int on = followSystemColor && VThemeIconUtils.isSystemColorEnabled() ? VThemeIconUtils.getSystemPrimaryColor() : VThemeIconUtils.getThemeMainColor(getContext());
        int off = VThemeIconUtils.isNightMode(getContext()) ? 0x66FFFFFF : 0x33000000;
        ColorStateList track = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{on, off});
        setTrackTintList(track);
    }

    /** Sets the state without telling the listener. */
    public void setCheckedDirectly(boolean checked) {
        notifying = false;
        setChecked(checked);
        notifying = true;
    }

    @Override
    public void toggle() {
        if (!notWait && waitListener != null) {
            waitListener.onWait(this);
            return;
        }
        super.toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && notifying && checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }
}
