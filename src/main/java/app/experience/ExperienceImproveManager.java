/*
 * Keeps one process-wide flag that mirrors the system setting user_experience_improve_plan, true
 * only when it equals 1. The flag is read once when the single instance is built. After register()
 * is called, a content observer reads it again on each change to that setting, and unregister()
 * stops those updates. The flag is volatile so threads calling isEnabled see updates made by the
 * observer. register and unregister are synchronized and guarded by the registered flag, so
 * calling either one twice in a row changes nothing.
 */
package app.experience;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

public final class ExperienceImproveManager {
    private static final String TAG = RuleUtil.genTag(ExperienceImproveManager.class);

    private final Context context = TrackerConfigImpl.getInstance().getContext();
    private final SettingObserver observer = new SettingObserver(null);
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Field initializers run in declaration order, so context is already set when readPlanEnabled
     * runs here.
     */
    private volatile boolean enabled = readPlanEnabled();
    private boolean registered ;

    public static ExperienceImproveManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean readPlanEnabled() {
        // A missing setting reads as 0, so the plan counts as off until it is set to 1.
        return Settings.System.getInt(context.getContentResolver(),
                "user_experience_improve_plan", 0) == 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void register() {
        if (!registered) {
            Uri uri = Settings.System.getUriFor("user_experience_improve_plan");
            context.getContentResolver().registerContentObserver(uri, false, observer);
            registered = true;
        }
    }

    public synchronized void unregister() {
        if (registered) {
            resolver.unregisterContentObserver(observer);
            registered = false;
        }
    }

    private ExperienceImproveManager() {
    }

    private class SettingObserver extends ContentObserver {
        @Override
        public void onChange(boolean selfChange) {
            // Reads the setting again rather than trusting selfChange, so the flag matches
            // whatever value is now stored.
            enabled = readPlanEnabled();
            LogUtil.i(TAG, "onChange:" + enabled);
        }

        private SettingObserver(Handler handler) {
            super(handler);
        }
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final ExperienceImproveManager INSTANCE = new ExperienceImproveManager();
    }
}
