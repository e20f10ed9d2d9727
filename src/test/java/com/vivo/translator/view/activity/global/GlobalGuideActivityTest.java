package com.vivo.translator.view.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import app.AppTranslator;
import app.util.SpUtils;

/**
 * The whole-screen translation guide, opened from the settings page's entry (shown on systems that have the
 * overlay): it plays its pages one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalGuideActivityTest {

    @Test
    public void settingsEntryOpensTheGuideWithItsPages() throws InterruptedException {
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

        GlobalGuideActivity guide = Robolectric.buildActivity(GlobalGuideActivity.class, opened).setup().get();
        ViewPager2 pages = guide.findViewById(R.id.pager_content);
        assertEquals(3, pages.getAdapter().getItemCount());
        // each page's animation plays, and as it ends the next page follows, up to the last; the animations load
        // on a background thread, so the test waits for them
        long deadline = System.currentTimeMillis() + 10000;
        while (pages.getCurrentItem() < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(2, pages.getCurrentItem());
    }
}
