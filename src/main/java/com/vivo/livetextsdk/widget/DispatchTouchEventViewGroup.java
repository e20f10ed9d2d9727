/*
 * Layout that lets its first PhotoSelectTextView child see every touch before normal dispatch. On
 * each event it finds and caches that child, then calls its onCustomTouchEvent. When the result is
 * MODEL_SELECT_VIEW_ONLY_DEAL the event stops there; otherwise the usual ConstraintLayout dispatch
 * to children runs.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DispatchTouchEventViewGroup extends ConstraintLayout {

    PhotoSelectTextView liveSelectTextView;
    private String TAG = "DispatchTouchEventViewGroup";

    public DispatchTouchEventViewGroup(Context context) {
        super(context);
    }

    public DispatchTouchEventViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DispatchTouchEventViewGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public DispatchTouchEventViewGroup(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only direct children are searched; while none matches, the search repeats on every
        // event, and once found the reference is kept.
        if (this.liveSelectTextView == null) {
            int i = 0;
            while (true) {
                if (i >= getChildCount()) {
                    break;
                } else if (getChildAt(i) instanceof PhotoSelectTextView) {
                    this.liveSelectTextView = (PhotoSelectTextView) getChildAt(i);
                    break;
                } else {
                    i++;
                }
            }
        }
        PhotoSelectTextView photoSelectTextView = this.liveSelectTextView;
        if (photoSelectTextView == null ||
                photoSelectTextView.onCustomTouchEvent(motionEvent) != PhotoSelectTextView.MODEL_SELECT_VIEW_ONLY_DEAL) {
            return super.dispatchTouchEvent(motionEvent);
        }
        return true;
    }
}
