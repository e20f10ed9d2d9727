/*
 * Starts the bilingual contrast screen under Robolectric and checks that its VTabLayout and
 * ViewPager stay in step in both directions, including the content descriptions that announce
 * selection. The activity gets one original string and one result string as intent extras. The
 * main looper is drained after the start, the click and the page change, so any updates posted to
 * it have run before the assertions read the tabs and pager.
 */
package com.torviria.widget.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.vivo.system.translators.R;
import com.vivo.system.translators.view.activity.BilingualContrastActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tabs of the photo screen's bilingual contrast: a tap on a tab turns the page, a turned page selects its tab. */
@RunWith(RobolectricTestRunner.class)
public class VTabLayoutTest {

    @Test
    public void aTappedTabTurnsThePageAndATurnedPageSelectsItsTab() {
        // The two extras each hold a single-entry array: one original text and one result text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BilingualContrastActivity.class)
                .putExtra("translate_orignal", new String[]{"apple"})
                .putExtra("translate_result", new String[]{"苹果"});
        BilingualContrastActivity activity = Robolectric.buildActivity(BilingualContrastActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VTabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewpager);

        // Two tabs are expected, and the second tab's secondary text (getText2) must be the
        // full-text contrast title, so index 1 is the tab the rest of the test taps.
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.full_text_contrast_title), tabs.getTabAt(1).getText2().toString());
        tabs.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        // the tapped tab announces its selected state, the one it left its own title again
        String selected = activity.getString(com.torviria.widget.button.R.string.torviria_accessibility_selection_select_state);
        assertEquals(selected, String.valueOf(tabs.getTabAt(1).view.getContentDescription()));
        assertEquals(tabs.getTabAt(0).getText2().toString(), String.valueOf(tabs.getTabAt(0).view.getContentDescription()));

        // This checks the other direction. The page turns without animation (false), and after
        // idling the pager's change must move the tab selection back to 0 and give the
        // selected-state description to tab 0.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(selected, String.valueOf(tabs.getTabAt(0).view.getContentDescription()));
    }
}
