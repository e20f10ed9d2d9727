package bamboo.component.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import bamboo.component.datarouter.ComponentRouterRegistry;
import bamboo.component.pagerouter.ActivityRouterRegistry;

/**
 * Base of a component's share of the Application lifecycle. StitcherHelper calls every registered
 * component in the order of ComponentLevelComparator (smaller level first); a component only
 * overrides the callbacks it needs.
 */
public abstract class ComponentApplication implements IComponentLifeCycle {
    private Application application;

    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onCreateDelay(ComponentRouterRegistry c, ActivityRouterRegistry p) {
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public int level() {
        return ComponentPriority.LEVEL_MID;
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }
}
