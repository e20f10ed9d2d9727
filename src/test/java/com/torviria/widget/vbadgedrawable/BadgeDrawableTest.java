/*
 * Attaches a BadgeDrawable with top-end gravity to a laid-out ImageView. Its bounds are checked as
 * a square twice the default radius wide, sitting at the icon's top-right corner. The test then
 * checks that the bounds follow a later re-layout and that detaching clears the drawable's
 * callback.
 */
package com.torviria.widget.vbadgedrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgeDrawableTest {

    @Test
    public void aDotOnAnIconSitsAtItsTopEndFollowsItsLayoutAndLeavesOnDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView icon = new ImageView(activity);
        icon.layout(0, 0, 100, 40);
        // The expected side is twice the default radius dimension. On the first layout the bounds
        // run from 100 - size to 100 across and from 0 to size down.
        int size = 2 * activity.getResources().getDimensionPixelSize(R.dimen.torviria_vbadge_radius_default_rom13_5);

        BadgeDrawable badge = BadgeUtils.createBadge(activity, 1);
        badge.setBadgeGravity(Gravity.TOP | Gravity.END);
        BadgeUtils.attachBadgeDrawable(badge, icon);

        // a plain dot (no number from the style), drawn by the icon's overlay in its corner
        assertNull(badge.getNumber());
        assertNotNull(badge.getCallback());
        assertEquals(new Rect(100 - size, 0, 100, size), badge.getBounds());

        // a wider icon moves the dot with its end edge
        icon.layout(0, 0, 160, 40);
        // Nothing is reattached between the two layouts, so the new bounds must come from the
        // attached badge reacting to the icon's layout change.
        assertEquals(new Rect(160 - size, 0, 160, size), badge.getBounds());

        BadgeUtils.detachBadgeDrawable(badge, icon);
        assertNull(badge.getCallback());
    }
}
