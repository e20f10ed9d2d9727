/*
 * Checks that a grid-aware row that gets no grid indent lays out its children exactly like a plain
 * horizontal LinearLayout. It also checks that the row adds no padding of its own.
 */
package com.torviria.widget.responsive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VGridLinearLayoutTest {

    @Test
    public void withoutAVendorGridTheRowLaysOutLikeALinearLayoutWithNoIndent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        VGridLinearLayout row = new VGridLinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        row.addView(first, new LinearLayout.LayoutParams(0, 100, 1f));
        row.addView(second, new LinearLayout.LayoutParams(0, 100, 1f));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100);
        // The row's width is 1080 minus 40 on each side, which is 1000.
        lp.leftMargin = 40;
        lp.rightMargin = 40;
        root.addView(row, lp);
        activity.setContentView(root);
        // Measuring and laying out by hand with exact sizes keeps the numbers independent of the
        // test device's screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 800);

        assertEquals(1000, row.getMeasuredWidth());
        assertEquals(0, row.getGridContainer().getGridIndent());
        assertEquals(0, row.getPaddingLeft());
        // Two zero-width children of weight 1 split the 1000 px evenly, so the first is 500 wide
        // and the second starts at 500 within the row.
        assertEquals(500, first.getWidth());
        assertEquals(500, second.getLeft());
    }
}
