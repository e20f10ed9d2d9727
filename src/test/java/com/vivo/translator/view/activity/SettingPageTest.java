/*
 * Covers the settings page, which SettingActivity hosts as a preference fragment in flContent.
 * While app_init is false, a gated entry first shows the agreement dialog. Agreeing stores
 * app_init as true and opens the entry that asked. The remaining tests open the entries directly
 * from a home-launched page, and check the update badge against a local update server. Each test
 * reads the started intents in order, so every start must be consumed before the next one is
 * checked.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;
import com.vivo.translator.view.activity.setting.PlaybackSpeedActivity;
import com.vivo.upgradeserver.LocalUpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.AppTranslator;
import app.util.SpUtils;

/** The settings page: opened from the home screen, its entries, the agreement that the gated entries ask for first,
 *  and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    /** Agreeing goes on to the entry that asked for it: the playback speed page, not the offline packages. */
    @Test
    public void gatedEntryAsksForTheAgreementAndAgreeingStoresItAndOpensThatEntry() {
        // A false app_init means the agreement is not yet given, which makes the gated entries
        // ask.
        SpUtils.putPreference(AppTranslator.application, "app_init", false);
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        // Lets the fragment commit and its preferences attach before they are looked up.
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
        assertEquals(PlaybackSpeedActivity.class.getName(), opened.getComponent().getClassName());
        // The playback speed page is opened with "en" as its to_lanCode extra.
        assertEquals("en", opened.getStringExtra("to_lanCode"));
    }

    /** Once agreed to, the other gated entries open their pages without asking again. */
    @Test
    public void afterAgreeingAGatedEntryOpensWithoutAskingAgain() {
        SpUtils.putPreference(AppTranslator.application, "app_init", false);
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                page.get().getSupportFragmentManager().findFragmentById(R.id.flContent);
        fragment.findPreference("settingHelpWrapper").performClick();
        // Agreeing to this first click opens the feedback page once.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_agree).performClick();
        // Consumes that first start so the next read sees only the second click's.
        shadowOf(page.get()).getNextStartedActivity();

        fragment.findPreference("settingHelpWrapper").performClick();
        // A non-null intent here shows that the second click opened directly, without the dialog.
        Intent opened = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void homeOpensTheSettingsWhoseEntriesOpenTheirPages() {
        // Agreement given up front, so no entry on this page stops at the dialog.
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_entry_settings).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class, opened).setup();
        ShadowLooper.idleMainLooper();
        // the toolbar's back arrow is read as Back
        ArrayList<View> back = new ArrayList<>();
        // Matches views whose content description is "Back"; exactly one must exist.
        page.get().getWindow().getDecorView().findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, back.size());
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                page.get().getSupportFragmentManager().findFragmentById(R.id.flContent);
        fragment.findPreference("setting_playback_speed").performClick();
        opened = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(PlaybackSpeedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("en", opened.getStringExtra("to_lanCode"));
        fragment.findPreference("settingHelpWrapper").performClick();
        opened = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        // The feedback page is opened with jovi_trans set to true.
        assertTrue(opened.getBooleanExtra("jovi_trans", false));
        fragment.findPreference("settingPrivacyWrapper").performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        // the update entry shows the version; no second entry repeats its check
        assertFalse(fragment.findPreference("settingVersionWrapper").isVisible());
    }

    /** The update check (the app's setting names the update server): the settings mark a newer version that the
     *  server holds; a check that reaches no server says that it could not check. */
    @Test
    public void theUpdateCheckShowsANewerVersionAndSaysWhenItCouldNotCheck() throws Exception {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        LocalUpdateServer server = new LocalUpdateServer().start();
        // Releases version code 999999, "9.9.9", for this app's package, which is newer than the
        // installed build, so a badge is due.
        server.release(AppTranslator.application.getPackageName(), 999999, "9.9.9", new byte[]{1, 2, 3}, 1);
        ShadowSystemProperties.override("persist.vivotrans.upgrade.debugUrl", server.query());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_entry_settings).performClick();
        ActivityController<SettingActivity> page =
                Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                page.get().getSupportFragmentManager().findFragmentById(R.id.flContent);
        // The server is stopped even if the badge never shows. Stopping it is also what makes the
        // later check fail.
        try {
            assertTrue(await(() -> badgeShown(fragment.getListView(), page.get().getString(R.string.setting_upgrade_title))));
        } finally {
            server.stop();
        }

        // With the server gone, this check reaches nothing and must end in the failed toast.
        fragment.findPreference("tvCheckUpgradeTitle").performClick();
        String failed = page.get().getString(R.string.vivo_upgrade_query_failed);
        assertTrue(await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Whether the list's entry with that title shows its badge. */
    private static boolean badgeShown(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(android.R.id.title);
            ViewGroup badge = list.getChildAt(i).findViewById(android.R.id.widget_frame);
            if (title.contentEquals(shown.getText())) {
                return badge.getVisibility() == View.VISIBLE && badge.getChildCount() > 0;
            }
        }
        return false;
    }

    /**
     * Runs up to 500 rounds, each sleeping 10 ms and idling the main looper, about 5 s in all. The
     * condition is checked before every round and once more at the end. That last result is what
     * callers assert on.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }
}
