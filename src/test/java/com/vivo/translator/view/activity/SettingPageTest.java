package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.vivo.translator.R;
import com.vivo.translator.view.activity.setting.OfflinePackageActivity;
import com.vivo.translator.view.activity.setting.PlaybackSpeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.AppTranslator;
import app.util.SpUtils;

/** The settings page: opened from the home screen, its entries, and the agreement that the gated entries ask for first. */
@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    @Test
    public void gatedEntryAsksForTheAgreementAndAgreeingStoresItAndOpensOfflinePackages() {
        SpUtils.putPreference(AppTranslator.application, "app_init", false);
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                page.get().getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertNotNull(fragment);
        Preference speed = fragment.findPreference("setting_playback_speed");
        assertNotNull(speed);
        speed.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_agree).performClick();
        assertTrue((Boolean) SpUtils.getPreference(AppTranslator.application, "app_init", false));
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(OfflinePackageActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void homeOpensTheSettingsWhoseEntriesOpenTheirPages() {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_entry_settings).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class, opened).setup();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                page.get().getSupportFragmentManager().findFragmentById(R.id.flContent);
        fragment.findPreference("setting_playback_speed").performClick();
        opened = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(PlaybackSpeedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("en", opened.getStringExtra("to_lanCode"));
        fragment.findPreference("settingHelpWrapper").performClick();
        opened = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("jovi_trans", false));
        fragment.findPreference("settingPrivacyWrapper").performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
