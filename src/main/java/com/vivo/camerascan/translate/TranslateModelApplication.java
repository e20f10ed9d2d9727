/*
 * Serves as the application delegate that, in onCreate, publishes itself as the static instance,
 * checks at runtime whether the system fillet listener class is present, and if it is, registers a
 * fillet listener with the theme icon manager and reads the current level into mlevel. initOsInfo
 * must run before initThemeIconManager, because the flag it sets decides whether registration
 * happens. attachBaseContext only logs, and the memory and configuration callbacks do nothing.
 * getApplication returns the application held in ConfigFlags, not this delegate.
 */
package com.vivo.camerascan.translate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Keep;

import com.vivo.framework.themeicon.ThemeIconManager;

import base.ConfigFlags;

import com.vivo.camerascan.utils.Logger;

import app.ApplicationDelegate;

import vivo.app.themeicon.SystemFilletListener;

@Keep
public class TranslateModelApplication implements ApplicationDelegate {

    private static final String TAG = "TranslateModelApplicati";
    /**
     * Stays null until onCreate runs, so getInstance returns null before that.
     */
    private static TranslateModelApplication sInstance;

    /**
     * Set only by initOsInfo. If the listener class cannot be loaded it stays false, and no theme
     * registration takes place.
     */
    public boolean isSupportThemeCustom = false;

    private static String mOsVersion;
    private static String mOsName;

    public static TranslateModelApplication getInstance(){
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        Logger.d(TAG, "attachBaseContext: ");
    }

    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate: ");
        sInstance = this;
        initOsInfo();
        initThemeIconManager();
    }

    private void initOsInfo() {
        try {
            // The lookup only probes whether the class loads. A ClassNotFoundException means the
            // platform lacks theme fillet support.
            Class.forName("vivo.app.themeicon.SystemFilletListener");
            isSupportThemeCustom = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            isSupportThemeCustom = false;
        }
    }

    /**
     * Holds -1 until the first successful read. After that, each onSystemFilletChanged callback
     * overwrites it with the new level.
     */
    public int mlevel = -1;

    private void initThemeIconManager() {
        if (isSupportThemeCustom) {
            try {
                ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
                if (themeIconManager != null) {
                    themeIconManager.registerSystemFilletChangeListener(new SystemFilletListener() {
                        @Override
                        public void onSystemFilletChanged(int level, int fillet) {
                            Logger.d(TAG, "onSystemFilletChanged level: " + level + ", fillet: " + fillet);
                            Logger.d(TAG, "onSystemFilletChanged level: " + Thread.currentThread().getName());
                            mlevel = level;
                        }
                    });
                }
                // The current level is read after the listener is registered. Any exception from
                // either step is logged and swallowed, so mlevel stays at its previous value (-1
                // at first).
                mlevel = themeIconManager.getSystemFilletLevel();
            } catch (Exception e) {
                Logger.error(TAG, "registerSystemColorObserver " + e);
            }
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
    }

    public Application getApplication() {
        return ConfigFlags.AppContext;
    }
}
