package com.vivo.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theApplicationCountsLiveActivities() {
        assertSame(RuntimeEnvironment.getApplication(), TranslateApplication.getContext());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, TranslateApplication.getActivityCount());
        controller.destroy();
        assertEquals(0, TranslateApplication.getActivityCount());
    }
}
