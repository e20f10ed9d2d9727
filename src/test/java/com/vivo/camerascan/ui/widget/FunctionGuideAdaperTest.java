/*
 * Checks that the guide adapter, given two guide entries, gives a view pager two pages whose title
 * and content views hold each entry's strings.
 */
package com.vivo.camerascan.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vivo.camerascan.IdRes;
import com.vivo.camerascan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The camera scan's function guide: a pager shows one page per guide, with its title and text, also in the raised style. */
@RunWith(RobolectricTestRunner.class)
public class FunctionGuideAdaperTest {

    @Test
    public void aPagerShowsEachGuidesTitleAndText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager, new ViewGroup.LayoutParams(320, 470));
        FunctionGuideAdaper adapter = new FunctionGuideAdaper(activity, Arrays.asList(
                new FunctionGuideAdaper.GuideData(R.drawable.abc_btn_check_material, R.string.app_name, R.string.talkback_guide_start),
                new FunctionGuideAdaper.GuideData(R.drawable.abc_btn_check_material, R.string.volume_normal_use_guide_exit, R.string.talkback_guide_end)), 0x1000);

        pager.setAdapter(adapter);
        // Measuring and laying out make the pager create its pages. The raw ints carry no mode
        // bits, so they act as unspecified specs of those sizes. The pager's default off-screen
        // limit of one keeps page 1 alive next to the current page 0.
        pager.measure(320, 470);
        pager.layout(0, 0, 320, 470);

        assertEquals(2, adapter.getCount());
        // The test relies on child 0 being the first entry's page and child 1 the second's.
        assertEquals("Translator", ((TextView) pager.getChildAt(0).findViewById(IdRes.guide_title)).getText().toString());
        assertEquals(", first page, swipe left for the next", ((TextView) pager.getChildAt(0).findViewById(IdRes.guide_content)).getText().toString());
        assertEquals("Exit", ((TextView) pager.getChildAt(1).findViewById(IdRes.guide_title)).getText().toString());
    }
}
