package com.vivo.translator.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.vivo.ai.gptagent.taskmanager.standin.AgentTaskService;
import com.vivo.translator.R;
import com.vivo.vasf.VASAIService;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import app.caltatix.CaltaTixManager;
import app.util.SpUtils;

/**
 * The settings' smart-naming switch: the program's start checks the device for the AI brief service and its
 * on-device model, and only where they are there the settings show the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartNameSettingTest {

    /** The brief client, its pre-checks and the local model kit are process singletons that read the device once. */
    @Before
    @After
    public void freshProcess() throws Exception {
        for (String holder : new String[]{"CaltaTixManager$SingletonHolder.INSTANCE",
                "PreCheckManager$InstanceHolder.INSTANCE", "LocalGptKitManager$InstanceHolder.instance"}) {
            String[] name = holder.split("\\.");
            Field field = Class.forName("app.caltatix." + name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            Constructor<?> create = field.getType().getDeclaredConstructor();
            create.setAccessible(true);
            field.set(null, create.newInstance());
        }
    }

    /** A ROM 16 device with the brief service (version 2) and the agent (protocol 5) holding the 3b model. */
    private static Application device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_16.0");
        install(app, "com.vivo.connbase.deviceaccessory", "com.vivo.aibrief.server.version", 2, "com.vivo.vasf_action_ai",
                Robolectric.setupService(VASAIService.class));
        install(app, "com.vivo.ai.gptagent", "com.vivo.ai.gptagent.protocol.version", 5,
                "com.vivo.ai.gptagent.taskmanager.TASK_SERVICE", Robolectric.setupService(AgentTaskService.class));
        File model = new File(app.getFilesDir(), "llm/llm_common_3b");
        model.mkdirs();
        Files.write(new File(model, "version").toPath(), "1400".getBytes());
        return app;
    }

    private static void install(Application app, String pkg, String versionKey, int version, String action,
            Service service) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(versionKey, version);
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(pkg),
                new ComponentName(pkg, service.getClass().getName()), service.onBind(null));
    }

    /** Runs the main looper (bindings and the agent's answers arrive there) while the checks run on their workers. */
    private static void drain(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !CaltaTixManager.getInstance().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SwitchPreference smartNameSwitch(Intent settings) {
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) page.getSupportFragmentManager().findFragmentById(R.id.flContent);
        return fragment.findPreference("smart_name_switch");
    }

    @Test
    public void theStartFindsTheBriefServiceAndTheSettingsKeepTheSwitchedValue() throws Exception {
        Application app = device();
        Intent start = new Intent(app, MainActivity.class).putExtra("privacy", "privacy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        drain(250);
        assertTrue(CaltaTixManager.getInstance().isConnected());

        main.findViewById(R.id.main_entry_settings).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        SwitchPreference smartName = smartNameSwitch(settings);
        assertTrue(smartName.isVisible());
        assertTrue(smartName.isChecked());
        smartName.performClick();
        assertFalse((Boolean) SpUtils.getPreference(app, "key_realtime_smart_name", true));
        assertFalse(smartNameSwitch(settings).isChecked());
    }

    @Test
    public void aDeviceThatMayNotRunTheModelGetsNoSwitch() throws Exception {
        Application app = device();
        ShadowSystemProperties.override("ro.vendor.vivo.software.ai.llm.disable", "1");
        Intent start = new Intent(app, MainActivity.class).putExtra("privacy", "privacy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        drain(50);
        main.findViewById(R.id.main_entry_settings).performClick();
        assertFalse(smartNameSwitch(shadowOf(main).getNextStartedActivity()).isVisible());
    }
}
