package com.torviria.widget.sideslip;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the views of one row as the list enters or leaves edit mode: each added view is shifted
 * by the offset (px) times the animation's progress, towards the end, to make room for the check
 * box at the start.
 */
public class ListItemAnimator {
    private final List<View> animateViews = new ArrayList<>();
    private int offset;

    public void addAnimateView(View view) {
        if (view != null && !animateViews.contains(view)) {
            animateViews.add(view);
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /** progress 0: normal mode, 1: edit mode. */
    public void update(float progress) {
        for (View view : animateViews) {
            float shift = offset * progress;
            view.setTranslationX(view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -shift : shift);
        }
    }
}
