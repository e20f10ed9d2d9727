package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torviria.widget.pageindicator.VPageIndicator;
import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppTranslator;
import app.util.SpUtils;

/** The region translation guide shown on its first use, before the region page. */
@RunWith(RobolectricTestRunner.class)
public class GlobalObrarexGuideActivityTest {

    /** Next turns to the second page: the indicator marks it and the start button takes the next button's place. */
    @Test
    public void nextTurnsToTheSecondPageAndTheIndicatorMarksIt() {
        SpUtils.putPreference(AppTranslator.application, "PART_TRANSLATION_GUIDE", true);
        GlobalObrarexGuideActivity guide = Robolectric.buildActivity(GlobalObrarexGuideActivity.class).setup().get();
        VPageIndicator indicator = guide.findViewById(R.id.guide_indicator);
        assertEquals(0, indicator.getSelectedPosition());

        guide.findViewById(R.id.next_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, indicator.getSelectedPosition());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.begin_id).getVisibility());
    }
}
