/*
 * Tests the fast scroller of a custom RecyclerView. Enabling it creates a ScrollBar and turns off
 * the platform vertical scroll bar; disabling it drops the bar and turns the platform bar back on.
 * Each Y translation of the list is mirrored as the opposite translation on the bar, so the bar
 * stays in place on screen.
 */
package com.torviria.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torviria.widget.scrollbar.ScrollBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VRecyclerViewTest {

    @Test
    public void theFastScrollerStaysOnScreenWhenTheListIsPulledAndIsDroppedWhenDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRecyclerView list = new VRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        list.setVFastScrollerEnable(true);
        ScrollBar bar = list.getVFastScroller();
        assertNotNull(bar);
        assertFalse(list.isVerticalScrollBarEnabled());

        list.setTranslationY(30f);
        assertEquals(30f, list.getTranslationY(), 0.01f);
        // The list moves 30 down and the bar 30 up, a net offset of zero on screen.
        assertEquals(-30f, bar.getTranslationY(), 0.01f);

        // a list that may not move still tells the bar the requested offset
        list.setTranslationYEnable(false);
        list.setTranslationY(50f);
        // With translation disabled the list stays at 30, but the bar still takes the negated
        // request of -50.
        assertEquals(30f, list.getTranslationY(), 0.01f);
        assertEquals(-50f, bar.getTranslationY(), 0.01f);

        list.setVFastScrollerEnable(false);
        assertNull(list.getVFastScroller());
        assertTrue(list.isVerticalScrollBarEnabled());
    }
}
