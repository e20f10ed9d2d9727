package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drag handle at the top of a bottom sheet. It follows the sheet's state (it is drawn less
 * strongly while the sheet is dragged or settles) and acts on the sheet it belongs to.
 */
public class VSheetHandleBar extends View {
    // the sheet's states (VBottomSheetBehavior)
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    private static final int STATE_COLLAPSED = 4;
    private VBottomSheetBehavior<?> behavior;
    private int state = STATE_COLLAPSED;

    public VSheetHandleBar(Context context) {
        this(context, null);
    }

    public VSheetHandleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSheetHandleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }

    public void setBehavior(VBottomSheetBehavior<?> behavior) {
        this.behavior = behavior;
    }

    public VBottomSheetBehavior<?> getBehavior() {
        return behavior;
    }

    /** Takes the sheet's new state: moving states dim the handle, resting states show it fully. */
    public void setState(int newState) {
        state = newState;
        boolean moving = newState == STATE_DRAGGING
                || newState == STATE_SETTLING;
        setAlpha(moving ? 0.6f : 1f);
    }

    public int getState() {
        return state;
    }
}
