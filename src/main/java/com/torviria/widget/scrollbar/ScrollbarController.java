/*
 * Draws the scroll thumb as an item decoration that adds itself and a scroll listener to the list
 * at construction. Vertical scrolls mark the thumb shown and stamp the time. Drawing asks isShown,
 * which checks that stamp against the hide delay, then works out the thumb from the list's scroll
 * range, extent and offset on every frame. The setters only store values and invalidate the list,
 * so each change takes effect at the next draw.
 */
package com.torviria.widget.scrollbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * A thin scroll thumb drawn over the right edge of a RecyclerView, placed by the list's scroll
 * offset within its scroll range, between a top and a bottom offset. With auto hide it shows
 * while the list scrolls and hides 1.5 s after the last scroll.
 */
public class ScrollbarController extends RecyclerView.ItemDecoration {
    /**
     * Both the visibility check and the delayed redraws use this delay.
     */
    private static final long HIDE_DELAY_MS = 1500;

    protected final RecyclerView recyclerView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private final int thumbWidth;
    private final int minThumbHeight;
    private int topOffset;
    private int bottomOffset;
    private int paddingStart;
    private int paddingTop;
    private int paddingEnd;
    private int paddingBottom;
    private boolean enabled = true;
    private boolean shown;
    private boolean autoHide = true;
    /**
     * Uptime of the last vertical scroll or setShown call; auto hide counts from it.
     */
    private long lastScrollTime;
    private float translationY;

    public ScrollbarController(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        thumbWidth = DimenUtils.dp2Px(recyclerView.getContext(), 3);
        minThumbHeight = DimenUtils.dp2Px(recyclerView.getContext(), 36);
        paint.setColor(VThemeIconUtils.isNightMode(recyclerView.getContext()) ? 0x66FFFFFF : 0x4D000000);
        recyclerView.addItemDecoration(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Horizontal-only scrolls leave the thumb as it is.
                if (dy != 0) {
                    lastScrollTime = SystemClock.uptimeMillis();
                    shown = true;
                    rv.invalidate();
                    if (autoHide) {
                        // Nothing else redraws an idle list, so this delayed invalidate is what
                        // hides the thumb, because by then isShown finds the delay has passed.
                        // Each scroll posts one; those that land while scrolling goes on redraw
                        // the thumb still shown.
                        rv.postDelayed(rv::invalidate, HIDE_DELAY_MS);
                    }
                }
            }
        });
    }

    public void setPadding(int start, int top, int end, int bottom) {
        paddingStart = start;
        paddingTop = top;
        paddingEnd = end;
        paddingBottom = bottom;
        refresh();
    }

    /** The thumb moves between top and (height - bottom). */
    public void setOffsetRange(int top, int bottom) {
        topOffset = top;
        bottomOffset = bottom;
        refresh();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        lastScrollTime = SystemClock.uptimeMillis();
        refresh();
        if (shown && autoHide) {
            recyclerView.postDelayed(recyclerView::invalidate, HIDE_DELAY_MS);
        }
    }

    /** Whether the thumb is drawn now. */
    public boolean isShown() {
        if (!enabled || !shown) {
            return false;
        }
        // Example: last scroll at 10000 ms uptime; at 11400 the gap of 1400 is under 1500 and the
        // thumb shows, at 11500 it does not. Without auto hide, an enabled and shown thumb stays.
        return !autoHide || SystemClock.uptimeMillis() - lastScrollTime < HIDE_DELAY_MS;
    }

    public void setAutoHideEnabled(boolean autoHide) {
        this.autoHide = autoHide;
        refresh();
    }

    /** Moves the drawn bar down by value px (up when negative). */
    public void setTranslationY(float value) {
        translationY = value;
        refresh();
    }

    public float getTranslationY() {
        return translationY;
    }

    public void refresh() {
        recyclerView.invalidate();
    }

    /** The thumb's bounds in the list's coordinates (empty when the list does not scroll). */
    public RectF getThumbBounds() {
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        int trackTop = topOffset + paddingTop;
        int trackBottom = recyclerView.getHeight() - bottomOffset - paddingBottom;
        int track = trackBottom - trackTop;
        // Content that fits (range not above extent) or a track with no height gives an empty
        // thumb; this also keeps range - extent above 0 for the division below.
        if (range <= extent || track <= 0) {
            thumb.setEmpty();
            return thumb;
        }
        // The thumb's share of the track matches the visible share of the content, no less than
        // the minimum height and no more than the whole track. Example: range 3000, extent 1000,
        // offset 1000, track 600 px gives 200 px (with a smaller minimum), and top = trackTop +
        // 400 * 1000 / 2000 = trackTop + 200.
        float height = Math.max(minThumbHeight, track * (float) extent / range);
        height = Math.min(height, track);
        float top = trackTop + (track - height) * offset / (float) (range - extent);
        boolean rtl = recyclerView.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
        // In right-to-left layouts the thumb's left edge sits paddingEnd from the list's left
        // edge; otherwise its right edge sits paddingEnd from the right edge.
        float right = rtl ? paddingEnd + thumbWidth : recyclerView.getWidth() - paddingEnd;
        thumb.set(right - thumbWidth, top, right, top + height);
        return thumb;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!isShown()) {
            return;
        }
        RectF bounds = getThumbBounds();
        if (!bounds.isEmpty()) {
            canvas.save();
            // save and restore keep the shift from reaching later drawing on the same canvas.
            canvas.translate(0f, translationY);
            // A radius of half the width fully rounds both ends.
            canvas.drawRoundRect(bounds, thumbWidth / 2f, thumbWidth / 2f, paint);
            canvas.restore();
        }
    }
}
