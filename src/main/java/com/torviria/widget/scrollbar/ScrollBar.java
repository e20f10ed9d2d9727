package com.torviria.widget.scrollbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The fast scroll bar of a list (a ScrollbarController under the names the screens use).
 */
public class ScrollBar extends ScrollbarController {

    public ScrollBar(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setScrollBarEnabled(boolean enabled) {
        setEnabled(enabled);
        if (enabled) {
            setShown(true);
        }
    }

    public void setScrollBarVisible(boolean visible) {
        setShown(visible);
    }

    public void setAutoHide(boolean autoHide) {
        setAutoHideEnabled(autoHide);
    }

    /** The offsets above and below the track (for bars drawn over the list). */
    public void setVerticalOffset(int top, int bottom) {
        setOffsetRange(top, bottom);
    }

    /** The padding above and below the track. */
    public void setVerticalPadding(int top, int bottom) {
        setOffsetRange(top, bottom);
    }

    /**
     * The list moved by value px (a pull past its ends): the bar is drawn moved back by as much,
     * so it stays where it was on screen.
     */
    public void updateTranslationY(float value) {
        setTranslationY(-value);
    }

    /** A fling shows the bar. */
    public void onFling(float velocity) {
        if (velocity != 0) {
            setShown(true);
        }
    }

    /** Builds a ScrollBar on a list. */
    public static class Builder {
        private final RecyclerView recyclerView;
        private int start;
        private int top;
        private int end;
        private int bottom;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder setPadding(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
            return this;
        }

        public ScrollBar build() {
            ScrollBar bar = new ScrollBar(recyclerView);
            bar.setPadding(start, top, end, bottom);
            return bar;
        }
    }
}
