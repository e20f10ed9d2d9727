/*
 * Watches a system setting that says whether the task bar is shown for other apps, and tells
 * registered BooleanListener objects when it changes. Listeners live in a static set shared by all
 * instances, while each instance owns one ContentObserver that posts to the main thread.
 * addListener registers that observer and removeListener unregisters it. On each change the
 * setting is read again and the result is passed to every listener.
 */
package app.translator.util;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.AppTranslator;

import com.vivo.system.translators.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class TaskBarStatusObserver {
    
    /**
     * Static and unsynchronised; a HashSet keeps one entry per equal listener, so adding the same
     * listener twice notifies it only once.
     */
    private static final Set observers = new HashSet();
    /**
     * Bound to a main-looper Handler, so onChange and the listener callbacks run on the main
     * thread.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean isShow = isTaskBarShown();
            Iterator it = TaskBarStatusObserver.getObservers().iterator();
            while (it.hasNext()) {
                ((BooleanListener) it.next()).onChanged(isShow);
            }
        }
    };

    static Set getObservers() {
        return observers;
    }

    public void addListener(BooleanListener listener) {
        observers.add(listener);
        // notifyForDescendants is false, so only this exact setting URI triggers the observer.
        AppTranslator.application.getContentResolver().
                registerContentObserver(Settings.System.getUriFor("pref_task_bar_show_for_others"),
                        false,
                        observer);
    }

    public boolean isTaskBarShown() {
        try {
            if (AppTranslator.application == null) {
                return false;
            }
            int result = Settings.System.getInt(AppTranslator.application.getContentResolver(), "pref_task_bar_show_for_others");
            // Any stored value other than 1 counts as hidden, and a missing setting or a null
            // application is reported as false.
            return result == 1;
        } catch (Settings.SettingNotFoundException exception) {
            LogUtils2.errorMessage("TaskBarStatusObserver", "SettingNotFound " + exception.getMessage());
            return false;
        }
    }

    public int getTaskBarHeight() {
        try {
            // Falls back to the taskbar_total_height dimension when the setting is missing or
            // reading it throws.
            return Settings.System.getInt(AppTranslator.application.getContentResolver(), "pref_task_bar_height");
        } catch (Exception e) {
            return AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.taskbar_total_height);
        }
    }

    public void removeListener(BooleanListener listener) {
        observers.remove(listener);
        AppTranslator.application.getContentResolver().unregisterContentObserver(observer);
    }
}
