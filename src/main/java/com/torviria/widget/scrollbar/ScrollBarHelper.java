package com.torviria.widget.scrollbar;

import android.content.res.Configuration;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets up the fast scroll bar of a list: padding first, then create() builds the bar on the list.
 * A configuration change redraws the bar in the new size.
 */
public class ScrollBarHelper {
    private final RecyclerView recyclerView;
    private final Rect padding = new Rect();
    private ScrollBar scrollBar;

    public ScrollBarHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ScrollBarHelper setPadding(Rect padding) {
        if (padding != null) {
            this.padding.set(padding);
        }
        return this;
    }

    /** Builds the bar; without a list there is none and this gives null. */
    public ScrollBarHelper create() {
        if (recyclerView == null) {
            return null;
        }
        scrollBar = new ScrollBar.Builder(recyclerView)
                .setPadding(padding.left, padding.top, padding.right, padding.bottom)
                .build();
        return this;
    }

    public ScrollBar getScrollBar() {
        return scrollBar;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (scrollBar != null) {
            scrollBar.refresh();
        }
    }
}
