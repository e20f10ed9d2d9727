/*
 * Relays each Android Application lifecycle callback to the static StitcherHelper, always letting
 * the framework's own handling run first. attachBaseContext is the earliest hook, before onCreate,
 * so the helper is initialised with this application there, ahead of every later callback.
 */
package bamboo.component;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Desc: Is the Application lifecycle proxy class. <br>
 */
public class StitcherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        StitcherHelper.onCreate();
    }

    /**
     * Not a framework callback, so it runs only when some code calls it explicitly, then forwards
     * to the helper's delayed creation step.
     */
    public void onCreateDelay() {
        StitcherHelper.onCreateDelay();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Initialise the helper before forwarding the base context
        StitcherHelper.init(this);
        StitcherHelper.attachBaseContext(base);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        StitcherHelper.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        StitcherHelper.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        StitcherHelper.onConfigurationChanged(newConfig);
    }
}
