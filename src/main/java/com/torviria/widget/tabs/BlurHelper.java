package com.torviria.widget.tabs;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import java.util.List;

/**
 * The blur of a header above tabbed pages: each page has its own blur percent (0..1, how far its
 * content has scrolled under the header), and the header's blur alpha follows the page on show,
 * blending the two percents while the user drags from one page to the next.
 */
public class BlurHelper {

    private VBlurLinearLayout header;
    private ViewPager viewPager;
    private float[] percents = new float[0];
    private int currentPage;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            float from = percentAt(position);
            float to = positionOffset > 0f ? percentAt(position + 1) : from;
            applyAlpha(from + (to - from) * positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            applyAlpha(percentAt(position));
        }
    };

    /** context: the screen that shows the header. */
    public BlurHelper(Context context) {
    }

    /**
     * Starts following the pager (the tabs turn it); percents holds the starting percent of each
     * page.
     */
    public void attach(VBlurLinearLayout header, VTabLayoutInternal tabLayout, ViewPager viewPager,
                       List<Float> percents) {
        release();
        this.header = header;
        this.viewPager = viewPager;
        this.percents = new float[percents == null ? 0 : percents.size()];
        for (int i = 0; i < this.percents.length; i++) {
            Float percent = percents.get(i);
            this.percents[i] = percent == null ? 0f : percent;
        }
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(pageListener);
        }
        applyAlpha(percentAt(currentPage));
    }

    /** The page's new percent; the header follows at once when that page is on show. */
    public void setBlurPercent(int index, float percent) {
        if (index < 0 || index >= percents.length) {
            return;
        }
        percents[index] = percent;
        if (index == currentPage) {
            applyAlpha(percent);
        }
    }

    /** Stops following the pager. */
    public void release() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = null;
        header = null;
    }

    private float percentAt(int index) {
        return index >= 0 && index < percents.length ? percents[index] : 0f;
    }

    private void applyAlpha(float alpha) {
        if (header != null) {
            header.setBlurAlpha(alpha);
        }
    }
}
