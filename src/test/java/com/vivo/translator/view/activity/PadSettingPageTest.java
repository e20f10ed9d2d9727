/*
 * Checks that the pad settings window hosts the settings list. A privacy page added over it in the
 * same container is closed by the back key, leaving the settings list in place.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;


import com.vivo.translator.R;
import com.vivo.translator.view.fragment.PrivacyPolicyFragment;
import com.vivo.translator.view.fragment.SettingPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The pad settings window: it hosts the settings list, and a key closes its privacy page (shown over it) first. */
@RunWith(RobolectricTestRunner.class)
public class PadSettingPageTest {

    @Test
    public void showsTheSettingsAndAKeyClosesThePrivacyPageFirst() {
        PadSettingActivity page = Robolectric.buildActivity(PadSettingActivity.class).setup().get();
        // Idling lets the fragment transactions started in onCreate complete, so the container
        // holds the settings fragment.
        ShadowLooper.idleMainLooper();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.setting_fragment_ll)
                instanceof SettingPreferenceFragment);
        page.getSupportFragmentManager().beginTransaction()
                .add(R.id.setting_fragment_ll, new PrivacyPolicyFragment(), "FRAGMENT_TAG").commitNow();
        assertNotNull(page.findViewById(R.id.privacy_questions));
        // onKeyDown returns true when the activity consumes the key.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Idling runs the fragment removal the key triggered before the fragments are inspected.
        ShadowLooper.idleMainLooper();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG"));
        // Only the privacy page is removed. The settings fragment is still in the container.
        assertNotNull(page.getSupportFragmentManager().findFragmentById(R.id.setting_fragment_ll));
    }
}
