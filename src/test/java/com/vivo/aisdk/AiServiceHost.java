package com.vivo.aisdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.aiservice.standin.AiSystemService;
import com.vivo.aiservice.standin.TranslationServer;

import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

import app.tts.TranslateEngine;

/**
 * Puts the system AI service stand-in where the SDK finds it under Robolectric: the package is
 * installed with its services, and binding its actions reaches the stand-in's binder.
 */
public final class AiServiceHost {
    private AiServiceHost() {
    }

    public static void install(Application app) {
        IBinder binder = AiSystemService.createBinder();
        ComponentName component = new ComponentName(AiSystemService.PACKAGE, AiSystemService.class.getName());
        PackageInfo info = new PackageInfo();
        info.packageName = AiSystemService.PACKAGE;
        info.versionCode = AiSystemService.VERSION;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AiSystemService.PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        shadowOf(app.getPackageManager()).installPackage(info);
        for (String action : new String[]{AiSystemService.ACTION_NMT, AiSystemService.ACTION_NLP, AiSystemService.ACTION_CV}) {
            Intent intent = new Intent(action).setPackage(AiSystemService.PACKAGE);
            ResolveInfo resolve = new ResolveInfo();
            resolve.serviceInfo = new ServiceInfo();
            resolve.serviceInfo.packageName = AiSystemService.PACKAGE;
            resolve.serviceInfo.name = AiSystemService.class.getName();
            resolve.serviceInfo.applicationInfo = info.applicationInfo;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolve);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        }
    }

    /**
     * Points the app's text engine at the translation server stand-in (the engine is a process singleton: it starts
     * afresh to read the address) and starts the SDK behind the program's licence check (its own verifyEnable(false)).
     */
    public static void startTranslation(Application app, TranslationServer server) throws Exception {
        ShadowSystemProperties.override("persist.aisdk.nmt.debugUrl", server.start());
        Field instance = TranslateEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new AISdkManager.Builder().context(app).userId(app.getPackageName()).appId("YOUR_APP_ID")
                .broadcastEnable(false).verifyEnable(false).init();
    }

    /**
     * Runs the main looper until the condition holds (results and service connections arrive
     * there) or the time is up.
     */
    public static boolean await(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
