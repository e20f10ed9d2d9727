/*
 * Tests VListHeading's title, arrow, measurement and widget views. With widget type 2 and a
 * coloured title, it shows both title and arrow, measures within a 2000 px limit at no less than
 * its minimum height, and hides the title when it is empty. On a host where isSupportedVersion is
 * false, a custom widget's measured size is passed through unchanged, and the navigation icon view
 * is a separate object from the icon view.
 */
package com.torviria.widget.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VListHeadingTest {

    @Test
    public void aHeadingShowsItsColouredTitleAndArrowAndWrapsItsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListHeading heading = new VListHeading(activity);
        // Widget type 2 is the setting under which the arrow view is expected to be visible.
        heading.setWidgetType(2);
        heading.setTitleWithColor("Dictionary", ColorStateList.valueOf(Color.RED));

        assertEquals("Dictionary", heading.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, heading.getTitleView().getVisibility());
        assertEquals(Color.RED, heading.getTitleView().getCurrentTextColor());
        assertEquals(View.VISIBLE, heading.getArrowView().getVisibility());

        // a heading in a tall space takes the height of its row, not the whole space
        heading.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        int minHeight = activity.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_heading_min_height_rom13_5);
        assertEquals(720, heading.getMeasuredWidth());
        assertTrue(heading.getMeasuredHeight() >= minHeight && heading.getMeasuredHeight() < 2000);
        // Laying out at the measured size runs the layout pass; any exception here fails the test.
        heading.layout(0, 0, 720, heading.getMeasuredHeight());

        // an empty title leaves the row
        heading.setTitle("");
        assertEquals(View.GONE, heading.getTitleView().getVisibility());
    }

    @Test
    public void onAnOlderSystemTheWidgetsMeasuredWidthIsItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListHeading heading = new VListHeading(activity);
        // Confirms the host takes the older-system path; the checks that follow hold only on that
        // path.
        assertFalse(heading.isSupportedVersion(activity));
        // This view always measures 120x30, whatever specs it is given, so the heading's reported
        // sizes can be compared exactly.
        View widget = new View(activity) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(120, 30);
            }
        };
        heading.setWidgetView(4, widget);
        heading.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));

        assertEquals(120, heading.getWidgetMeasureWidth());
        assertEquals(30, heading.getWidgetMeasureHeight());
    }

    @Test
    public void onAnOlderSystemTheNavigationIconIsAViewOfItsOwnAndNotTheIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListHeading heading = new VListHeading(activity);
        assertFalse(heading.isSupportedVersion(activity));

        // assertNotSame compares identity, so the two getters must return different view objects.
        assertNotSame(heading.getIconView(), heading.getNaviIconView());
    }
}
