package com.torviria.widget.tabs;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.torviria.core.blur.VBlurLinearLayout;

import java.util.List;

/**
 * Keeps a blurred header (toolbar and tabs over a pager) in step with the page on screen. Each
 * page tells how far its content has scrolled under the header (0..1, setBlurPercent); the header
 * takes the value of the page shown, blended between two pages while the pager moves.
 */
public class BlurHelper {

    private VBlurLinearLayout header;
    private ViewPager pager;
    private List<Float> percents;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            float alpha = percentOf(position);
            if (positionOffset > 0 && position + 1 < percents.size()) {
                alpha += (percentOf(position + 1) - alpha) * positionOffset;
            }
            apply(alpha);
        }

        @Override
        public void onPageSelected(int position) {
            apply(percentOf(position));
        }
    };

    /** context: the screen that owns the header (nothing is kept of it). */
    public BlurHelper(Context context) {
    }

    /** header holds the tabs; percents has one slot per page of pager. */
    public void attach(VBlurLinearLayout header, VTabLayout tabs, ViewPager pager, List<Float> percents) {
        this.header = header;
        this.pager = pager;
        this.percents = percents;
        pager.addOnPageChangeListener(pageListener);
        apply(percentOf(pager.getCurrentItem()));
    }

    public void setBlurPercent(int page, float percent) {
        if (percents == null || page < 0 || page >= percents.size()) {
            return;
        }
        percents.set(page, percent);
        if (pager != null && pager.getCurrentItem() == page) {
            apply(percent);
        }
    }

    public void release() {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = null;
        header = null;
    }

    private float percentOf(int page) {
        Float value = percents == null || page < 0 || page >= percents.size() ? null : percents.get(page);
        return value == null ? 0f : value;
    }

    private void apply(float alpha) {
        if (header != null) {
            header.setBlurAlphaAndMaterialAlpha(alpha);
        }
    }
}
