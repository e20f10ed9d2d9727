/*
 * Tests a dot page indicator. setSelection is taken only for indexes within the count. Measuring
 * sizes the view to its dots and the gaps between them. A tap selects the dot under it, and a
 * smaller count clamps the selection. A second test passes a vertical orientation attribute and
 * expects the dots to stack so the view is taller than wide.
 */
package com.torviria.widget.pageindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VPageIndicatorTest {

    /**
     * Sends a down and, 50 ms later, an up at the same point straight to onTouchEvent, with no
     * window dispatch. The non-short-circuit & delivers both events even if the first returns
     * false, and the result is true only if both were consumed.
     */
    private static boolean tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        return view.onTouchEvent(down) & view.onTouchEvent(up);
    }

    @Test
    public void dotsFollowThePagesAndATapSelectsTheDotUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPageIndicator indicator = new VPageIndicator(activity, null);
        indicator.setCount(4);
        indicator.setSelection(2);
        assertEquals(2, indicator.getSelectedPosition());
        // a page that does not exist is ignored
        indicator.setSelection(7);
        assertEquals(2, indicator.getSelectedPosition());

        // UNSPECIFIED on both axes lets the indicator report its natural size rather than one
        // forced by a parent.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        indicator.layout(0, 0, indicator.getMeasuredWidth(), indicator.getMeasuredHeight());
        // four dots of 2 * radius with three gaps between them
        int expected = Math.round(4 * 2 * indicator.getRadiusOfFloat() + 3 * indicator.getIndicatorSpacing());
        // The one-pixel tolerance covers rounding of the float radius and spacing; for example,
        // radius 4 and spacing 6 give 4 * 8 + 3 * 6 = 50.
        assertEquals(expected, indicator.getMeasuredWidth(), 1);

        // The first dot's centre is one radius in from the left edge, and the tap is placed at
        // half the height.
        float firstDot = indicator.getRadiusOfFloat();
        assertTrue(tap(indicator, firstDot, indicator.getMeasuredHeight() / 2f));
        assertEquals(0, indicator.getSelectedPosition());

        // fewer pages: the selection stays on a page that still exists
        indicator.setSelection(3);
        // Selection 3 with a count of 2 ends on index 1, the last remaining dot.
        indicator.setCount(2);
        assertEquals(1, indicator.getSelectedPosition());
    }

    @Test
    public void aLayoutsVerticalOrientationInflatesAndStacksTheDots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute is supplied through a built AttributeSet, as if it had been inflated from
        // a layout.
        VPageIndicator indicator = new VPageIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "vertical").build());
        indicator.setCount(4);
        indicator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(indicator.getMeasuredHeight() > indicator.getMeasuredWidth());
    }
}
