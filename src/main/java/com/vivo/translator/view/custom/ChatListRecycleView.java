/*
 * Extends RecyclerView with a switch that blocks drag gestures. While scrolling is disabled, move
 * events are swallowed before dispatch, but down and up events still go through.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ChatListRecycleView extends RecyclerView {
    private boolean scrollEnabled = true;

    public ChatListRecycleView(@NonNull Context context) {
        super(context);
    }

    public ChatListRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect from the next touch event; no state is reset when it is toggled.
     */
    public void setScrollEnable(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the move as consumed, so neither the RecyclerView's scroll handling
        // nor its children see it. Taps still reach the children because only ACTION_MOVE is
        // filtered.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !this.scrollEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
