/*
 * Fakes a device with the AI brief service and the agent for the smart-naming tests. freshProcess
 * rebuilds or clears singletons by reflection and should run before device(), because those
 * singletons read the device once and persist across test classes. device() sets the ROM property
 * and installs both packages with version metadata. It routes their bind intents to Robolectric
 * services, registers the brief provider, and writes the 3b model's version file. drain then runs
 * the main looper until the manager reports a connection.
 */
package com.vivo.translator.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.ai.gptagent.taskmanager.standin.AgentTaskService;
import com.vivo.vasf.BriefInfoProvider;
import com.vivo.vasf.VASAIService;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import app.caltatix.CaltaTixManager;

/** A device with the AI brief service, shared by the smart-naming tests. */
public final class SmartNameDevice {

    private SmartNameDevice() {
    }

    /**
     * Splits at the last dot into class and field. "account.AccountManagerProxy.instance" gives
     * class account.AccountManagerProxy and field instance. Nested classes use $, so the split
     * still holds for them.
     */
    private static Field field(String name) throws Exception {
        int dot = name.lastIndexOf('.');
        Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
        field.setAccessible(true);
        return field;
    }

    /**
     * The brief client, its pre-checks, the local model kit and the account SDK are process singletons that read
     * the device once; in Robolectric they live across test classes.
     */
    public static void freshProcess() throws Exception {
        for (String holder : new String[]{"app.caltatix.CaltaTixManager$SingletonHolder.INSTANCE",
                "app.caltatix.PreCheckManager$InstanceHolder.INSTANCE",
                "app.caltatix.LocalGptKitManager$InstanceHolder.instance"}) {
            Field field = field(holder);
            // The field's declared type must have a no-argument constructor, which is made
            // accessible and used to replace the instance.
            Constructor<?> create = field.getType().getDeclaredConstructor();
            create.setAccessible(true);
            field.set(null, create.newInstance());
        }
        for (String single : new String[]{"account.AccountSdkInitHelper.initialized",
                "account.AccountManagerProxy.instance", "account.AccountInfoSysAppImpl.instance",
                "account.LoginProxyHolder.sInstance", "account.AccountManagerLoginPresenter.sInstance"}) {
            Field field = field(single);
            // Boolean flags go back to false and every other listed field to null. The cast to
            // Object keeps the conditional from unboxing the null.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    /** A ROM 16 device with the brief service (version 2) and the agent (protocol 5) holding the 3b model. */
    static Application device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_16.0");
        // Installs the brief package with metadata version 2. Binding its vasf action in that
        // package then returns the VASAIService binder.
        install(app, "com.vivo.connbase.deviceaccessory", "com.vivo.aibrief.server.version", 2, "com.vivo.vasf_action_ai",
                Robolectric.setupService(VASAIService.class));
        // Registers the brief provider under its own authority.
        Robolectric.setupContentProvider(BriefInfoProvider.class, BriefInfoProvider.AUTHORITY);
        install(app, "com.vivo.ai.gptagent", "com.vivo.ai.gptagent.protocol.version", 5,
                "com.vivo.ai.gptagent.taskmanager.TASK_SERVICE", Robolectric.setupService(AgentTaskService.class));
        // mkdirs creates both llm and llm_common_3b under the files directory before "1400" is
        // written to the version file.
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
        // Makes the package visible to PackageManager queries, along with its metadata.
        shadowOf(app.getPackageManager()).installPackage(info);
        // The binder from onBind(null) is what bindService returns for an intent with this action
        // and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(pkg),
                new ComponentName(pkg, service.getClass().getName()), service.onBind(null));
    }

    /** Runs the main looper (bindings and the agent's answers arrive there) while the checks run on their workers. */
    static void drain(int rounds) throws InterruptedException {
        // Stops early once the manager reports connected, and otherwise runs up to rounds × 20 ms.
        // The last idle runs anything posted during the final sleep.
        for (int i = 0; i < rounds && !CaltaTixManager.getInstance().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
