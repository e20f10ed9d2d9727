/*
 * A lazily made singleton that decides bar visibility on demand and passes changes of the secure
 * navigation-mode setting to registered listeners. The first listener added registers a content
 * observer on the main looper, and removing the last one unregisters it, so the observer exists
 * exactly while the list is non-empty. On each change the setting is read again rather than taken
 * from the notification, and every listener gets the same result.
 */
package common;

import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.translator.TranslateApplication;

import java.util.ArrayList;
import java.util.List;

import callback.ViewStateListener;

/**
 * Whether the screen shows a navigation bar: the system's setting of navigation mode (2 is
 * gesture navigation, no bar) over the device's default. Listeners are told when the setting
 * changes; the system setting is watched while any listener is registered.
 */
public class ConfigFlags {
    private static final String NAVIGATION_MODE = "navigation_mode";
    private static ConfigFlags instance;

    private final List<ViewStateListener> listeners = new ArrayList<>();
    private ContentObserver observer;

    public static synchronized ConfigFlags getInstance() {
        if (instance == null) {
            instance = new ConfigFlags();
        }
        return instance;
    }

    public boolean hasNavigationBar() {
        // A default of -1 marks the setting as absent, so the device's own resource decides
        // instead.
        int mode = Settings.Secure.getInt(TranslateApplication.getContext().getContentResolver(), NAVIGATION_MODE, -1);
        if (mode >= 0) {
            return mode != 2;
        }
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_showNavigationBar", "bool", "android");
        // An id of 0 means the resource was not found, which is read as no bar.
        return id > 0 && system.getBoolean(id);
    }

    public void addListener(ViewStateListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told once per change.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    boolean shown = hasNavigationBar();
                    // This iterates over a copy so that a listener may remove itself during the
                    // callback without breaking the loop.
                    for (ViewStateListener l : new ArrayList<>(listeners)) {
                        l.onNavigationBarChanged(shown);
                    }
                }
            };
            TranslateApplication.getContext().getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(NAVIGATION_MODE), false, observer);
        }
    }

    public void removeListener(ViewStateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && observer != null) {
            TranslateApplication.getContext().getContentResolver().unregisterContentObserver(observer);
            // Cleared so that the next addListener registers a fresh observer.
            observer = null;
        }
    }
}
