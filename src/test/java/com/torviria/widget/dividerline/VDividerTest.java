/*
 * Measures a VDivider at an exact 480 px width with an unspecified height. It checks that the
 * divider fills the width and that its own default-height dimension sets its height.
 */
package com.torviria.widget.dividerline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VDividerTest {

    @Test
    public void theDividerTakesTheRomDefaultHeightAndLaysOutAsAThinLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDivider divider = new VDivider(activity);
        int expected = activity.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom13_0);
        // With the height unspecified, the measured height can only come from the divider itself.
        divider.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(480, divider.getMeasuredWidth());
        assertEquals(expected, divider.getMeasuredHeight());
    }
}
