package com.vivo.translator.view.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.translator.R;
import com.vivo.translator.view.activity.SettingActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import app.AppTranslator;
import app.util.SpUtils;

/**
 * The whole-screen translation guide, opened from the settings page's entry (shown on systems that have the
 * overlay): it opens on its first page and plays its pages one after another, each long enough to read.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalGuideActivityTest {

    @Test
    public void settingsEntryOpensTheGuideAndShowsEachPageLongEnoughToRead() throws InterruptedException {
        ShadowSystemProperties.override("ro.vivo.os.feature_version", "4.0");
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                page.get().getSupportFragmentManager().findFragmentById(R.id.flContent);
        Preference entry = fragment.findPreference("globalTranslate");
        assertTrue(entry.isVisible());
        entry.performClick();
        Intent opened = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(GlobalGuideActivity.class.getName(), opened.getComponent().getClassName());

        // the screen's frames follow the test's clock, so that time passes on each page only as the test moves it on
        ShadowChoreographer.setPaused(true);
        GlobalGuideActivity guide = Robolectric.buildActivity(GlobalGuideActivity.class, opened).setup().get();
        ViewPager2 pages = guide.findViewById(R.id.pager_content);
        assertEquals(3, pages.getAdapter().getItemCount());
        assertEquals(0, pages.getCurrentItem());
        // each page's animation plays, and as it ends the next page follows, up to the last, each page shown long
        // enough to read its line (3 s at least); the animations load on a background thread, so the test waits for them
        long deadline = System.currentTimeMillis() + 20000;
        long shownAt = SystemClock.uptimeMillis();
        for (int next = 1; next <= 2; next++) {
            while (pages.getCurrentItem() < next && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
            }
            assertEquals(next, pages.getCurrentItem());
            assertTrue("page " + next + " shown", SystemClock.uptimeMillis() - shownAt >= 3000);
            shownAt = SystemClock.uptimeMillis();
        }
    }
}
