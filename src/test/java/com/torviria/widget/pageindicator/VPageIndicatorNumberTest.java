/*
 * Robolectric tests of a numeric page indicator that shows the selected page as a one-based number
 * in tvLeft and the page count in tvRight. One test binds it to a three-page ViewPager and follows
 * the pager's selection, then unbinds it with null. The other test sets the count and selection
 * directly and checks that the selection is clamped when the count shrinks. Each test builds its
 * own activity, so the tests share no state.
 */
package com.torviria.widget.pageindicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VPageIndicatorNumberTest {

    @Test
    public void showsThePagerPositionOverItsPageCount() {
        // setup() takes the activity through its start-up lifecycle, so the views built on it get
        // a live context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A minimal three-page adapter whose pages are plain views; instantiateItem returns the
        // page view itself as the key, so isViewFromObject can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        VPageIndicatorNumber indicator = new VPageIndicatorNumber(activity);
        indicator.bindPager(pager, false);
        // Index 0 is displayed as "1", so the left number is the zero-based position plus one.
        assertEquals("1", indicator.tvLeft.getText().toString());
        assertEquals("3", indicator.tvRight.getText().toString());

        pager.setCurrentItem(2);
        // The display is one-based ("3"), while getSelectedPosition stays zero-based (2).
        assertEquals("3", indicator.tvLeft.getText().toString());
        assertEquals(2, indicator.getSelectedPosition());

        // unbound: nothing to count
        indicator.bindPager(null, false);
        // Without a pager both numbers read "0", so the plus-one rule does not apply when there is
        // no page.
        assertEquals("0", indicator.tvLeft.getText().toString());
        assertEquals("0", indicator.tvRight.getText().toString());
    }

    @Test
    public void aNewCountKeepsThePositionWithinIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPageIndicatorNumber indicator = new VPageIndicatorNumber(activity);
        indicator.setCount(5);
        // A fresh indicator given a count of 5 starts at index 0, which reads as "1" of "5".
        assertEquals(0, indicator.getSelectedPosition());
        assertEquals("1", indicator.tvLeft.getText().toString());
        assertEquals("5", indicator.tvRight.getText().toString());

        // on the last of five pages, the count drops to three: the last of those is shown
        indicator.setSelection(4);
        indicator.setCount(3);
        // Trace: selection 4 with a new count of 3 is clamped to count - 1 = 2, so the display
        // reads "3" of "3".
        assertEquals(2, indicator.getSelectedPosition());
        assertEquals("3", indicator.tvLeft.getText().toString());
        assertEquals("3", indicator.tvRight.getText().toString());
    }
}
