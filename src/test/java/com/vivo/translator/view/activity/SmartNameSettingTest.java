/*
 * Checks that the smart-naming switch in settings depends on what the home activity finds at
 * start-up. Each test builds the home activity on a prepared device, lets its start-up work run,
 * then opens settings through the home entry. It finds the switch by its preference key. The first
 * test expects the CaltaTixManager singleton to report a connection and the switch to be visible
 * and on. A click must then store false, and a rebuilt settings screen must read it back. The
 * second test sets a disabling system property first and expects the switch to be hidden.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.vivo.translator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import app.caltatix.CaltaTixManager;
import app.util.SpUtils;

/**
 * The settings' smart-naming switch: the program's start checks the device for the AI brief service and its
 * on-device model, and only where they are there the settings show the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartNameSettingTest {

    @Before
    @After
    public void freshProcess() throws Exception {
        SmartNameDevice.freshProcess();
    }

    private static SwitchPreference smartNameSwitch(Intent settings) {
        // Builds a new SettingActivity on every call, so a later call sees only what was stored,
        // not the earlier instance's in-memory state.
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // Flushes posted main-looper work, such as a pending fragment commit, before the fragment
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) page.getSupportFragmentManager().findFragmentById(R.id.flContent);
        // Returns null when no preference has this key, so the callers would throw rather than
        // report a hidden switch.
        return fragment.findPreference("smart_name_switch");
    }

    @Test
    public void theStartFindsTheBriefServiceAndTheSettingsKeepTheSwitchedValue() throws Exception {
        Application app = SmartNameDevice.device();
        Intent start = new Intent(app, MainActivity.class).putExtra("privacy", "privacy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        SmartNameDevice.drain(250);
        assertTrue(CaltaTixManager.getInstance().isConnected());

        main.findViewById(R.id.main_entry_settings).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        SwitchPreference smartName = smartNameSwitch(settings);
        assertTrue(smartName.isVisible());
        // With nothing stored yet, the switch starts on.
        assertTrue(smartName.isChecked());
        smartName.performClick();
        // The default passed here is true, so reading false proves the click wrote a value.
        assertFalse((Boolean) SpUtils.getPreference(app, "key_realtime_smart_name", true));
        assertFalse(smartNameSwitch(settings).isChecked());
    }

    @Test
    public void aDeviceThatMayNotRunTheModelGetsNoSwitch() throws Exception {
        Application app = SmartNameDevice.device();
        // Set before MainActivity is built, because the device check happens during start-up.
        ShadowSystemProperties.override("ro.vendor.vivo.software.ai.llm.disable", "1");
        Intent start = new Intent(app, MainActivity.class).putExtra("privacy", "privacy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        SmartNameDevice.drain(50);
        main.findViewById(R.id.main_entry_settings).performClick();
        assertFalse(smartNameSwitch(shadowOf(main).getNextStartedActivity()).isVisible());
    }
}
