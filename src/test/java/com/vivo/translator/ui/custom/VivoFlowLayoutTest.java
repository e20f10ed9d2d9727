/*
 * Checks VivoFlowLayout's wrapping at a fixed 100 px width. Three 40x20 children are laid out with
 * a 10 px horizontal gap and a 5 px vertical gap.
 */
package com.vivo.translator.ui.custom;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivoFlowLayoutTest {

    @Test
    public void childrenThatDoNotFitStartANewRowBelowTheGap() {
        VivoFlowLayout layout = new VivoFlowLayout(RuntimeEnvironment.getApplication());
        layout.setHorizontalGap(10);
        layout.setVerticalGap(5);
        for (int i = 0; i < 3; i++) {
            View child = new View(layout.getContext());
            child.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
            layout.addView(child);
        }
        // The width is EXACTLY 100 and the height UNSPECIFIED, so the measured height is the rows'
        // own height. Child 0 takes 0..40 and child 1 takes 50..90. Child 2 would need 100 + 40 =
        // 140 > 100, so it wraps to left 0 and top 20 + 5 = 25, which makes the height 25 + 20 =
        // 45.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());
        assertEquals(50, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(25, layout.getChildAt(2).getTop());
        assertEquals(45, layout.getMeasuredHeight());
    }
}
