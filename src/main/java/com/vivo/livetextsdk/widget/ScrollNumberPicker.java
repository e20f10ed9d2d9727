package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.timepicker.VScrollNumberPicker;

/**
 * The language wheel of the language window: the kit's scroll picker, filled with a range of
 * language names and telling a listener the old and new name when the selection changes.
 */
public class ScrollNumberPicker extends VScrollNumberPicker {

    /** Told the previous and the new selected item when the wheel settles on another item. */
    public interface OnChangedListener {
        void onChanged(String oldVal, String newVal);
    }

    public ScrollNumberPicker(Context context) {
        super(context);
    }

    public ScrollNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the items of range, visibleCount of them at once. */
    public void setRange(String[] range, int visibleCount) {
        setDataArray(range, visibleCount);
    }

    /** Stops a fling in progress where the wheel stands. */
    public void stopFling() {
        stopScroll();
    }

    public void setOnSelectChangedListener(final OnChangedListener listener) {
        if (listener == null) {
            super.setOnSelectChangedListener(null);
            return;
        }
        super.setOnSelectChangedListener(listener::onChanged);
    }
}
