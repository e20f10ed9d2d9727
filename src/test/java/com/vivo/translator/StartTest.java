/*
 * Checks that the application sets the shared application fields and follows the activity
 * lifecycle. Creating two activities raises the count by two and makes the later one top.
 * Destroying them in reverse order moves the top back to the first and returns the count to where
 * it started.
 */
package com.vivo.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import app.AppTranslator;
import app.common.AppGlobal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theApplicationSetsTheGlobalsAndTracksActivities() {
        assertSame(RuntimeEnvironment.getApplication(), AppTranslator.application);
        assertSame(RuntimeEnvironment.getApplication(), AppGlobal.application);
        // A baseline is read instead of assuming zero, because the count is static and can carry
        // over from other tests in the JVM.
        int before = TranslateApplication.getActivityCount();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(before + 2, TranslateApplication.getActivityCount());
        assertSame(second.get(), AppTranslator.topActivity.get());
        // Once the second activity is destroyed, the top falls back to the first one, which is
        // still alive.
        second.pause().stop().destroy();
        assertSame(first.get(), AppTranslator.topActivity.get());
        first.pause().stop().destroy();
        assertEquals(before, TranslateApplication.getActivityCount());
    }
}
