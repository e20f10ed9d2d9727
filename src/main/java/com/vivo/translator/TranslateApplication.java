package com.vivo.translator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import account.AccountSdk;
import app.AppTranslator;
import app.caltatix.CaltaTixManager;
import app.caltatix.CheckCallback;
import app.caltatix.SheetConfig;
import app.common.AppGlobal;
import app.tts.SpeechRecognitionManager;
import app.tts.TtsEngineManager;
import app.util.LogUtil2;
import app.util.SpUtils;
import bamboo.component.StitcherApplication;
import com.vivo.aisdk.AISdkManager;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;

/**
 * The program's Application (its lifecycle forwarded to the components through
 * StitcherApplication): the static context that the screens and utilities read, the count of
 * live activities, and the SDK start that runs once the user has agreed to the privacy statement.
 */
public class TranslateApplication extends StitcherApplication {
    private static final String TAG = "TranslateApplication";
    private static TranslateApplication instance;
    private static int activityCount;
    private static int launchState;
    private boolean sdkStarted;

    public static boolean isTranslateDeviceCompatible = true;
    public static boolean isOfflineReady;

    public boolean hasFilletSupport;
    public boolean hasColorWheelSupport;
    public boolean isCaltaTixReady;

    public static TranslateApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context get() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** Activities created and not yet destroyed: audio playback is skipped at 0. */
    public static int getActivityCount() {
        return activityCount;
    }

    /** 1 while the first activity of this process is being started, 0 once it has been left. */
    public static int getLaunchState() {
        return launchState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppTranslator.application = this;
        AppGlobal.application = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
                if (activityCount == 1) {
                    launchState = 1;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Activity top = AppTranslator.topActivity == null ? null : AppTranslator.topActivity.get();
                if (top != activity) {
                    AppTranslator.previousActivity = AppTranslator.topActivity;
                    AppTranslator.topActivity = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                launchState = 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
                if (AppTranslator.topActivity != null && AppTranslator.topActivity.get() == activity) {
                    AppTranslator.topActivity = AppTranslator.previousActivity;
                    AppTranslator.previousActivity = null;
                }
            }
        });
    }

    /** Starts the SDKs of a screen opened with the extra privacy="privacy". */
    public void initSdk() {
        initSdk2();
    }

    /**
     * Starts the AI SDK, the live text SDK and the speech SDKs once consent is stored, as the consent screen does for
     * basic use; one caller runs it on a background thread, and later calls find it started.
     */
    public synchronized void initSdk2() {
        if (sdkStarted) {
            return;
        }
        sdkStarted = true;
        new AISdkManager.Builder()
                .context(this)
                .userId(getPackageName())
                .appId("YOUR_APP_ID")
                .appKey("YOUR_APP_KEY")
                .broadcastEnable(false)
                .init();
        // the account SDK (the sign-in that the records screen's smart naming needs); it must start before any use
        AccountSdk.getInstance().init(this);
        // the AI brief service (smart naming of real-time records): where the device passes its pre-checks, the
        // settings show the naming switch, the records screen offers naming, and the service is connected
        CaltaTixManager.getInstance().checkStatus(this, false, new CheckCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    isCaltaTixReady = true;
                    CaltaTixManager.getInstance().connect(TranslateApplication.this, new SheetConfig() {
                        @Override
                        public void onConnected() {
                            LogUtil2.logInfo(TAG, "caltatix connected");
                        }

                        @Override
                        public void onConnectFailed() {
                            LogUtil2.logError(TAG, "caltatix connect failed");
                        }
                    });
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                LogUtil2.logError(TAG, "caltatix check failed: " + errCode + ", " + msg);
            }
        });
        // the live text SDK (text selection on pictures and on the screen); it is told not to start the AI SDK a second
        // time, which would replace the start above and its licence check
        LiveTextConfig liveTextConfig = new LiveTextConfig();
        liveTextConfig.setNeedInitLocalAisdk(false);
        LiveTextManager.Companion.getInstance().initSdk(this, liveTextConfig);
        // the speech SDKs, which nothing else starts: read-aloud with its engine and the voice chosen in the read-aloud
        // settings (stored, as the speed is), and the recogniser of voice input
        AppGlobal.timbreValue = (String) SpUtils.getPreference(this, "key_broadcast_config_value", "");
        TtsEngineManager.getInstance().initSdk();
        SpeechRecognitionManager.getInstance().initSdk();
    }

    public void initAfterAgree() {
        initSdk2();
    }

    public boolean isSupportCaltaTix() {
        return isCaltaTixReady;
    }
}
