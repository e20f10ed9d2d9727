/*
 * Contract for a component that follows the application's lifecycle. Besides the
 * ComponentCallbacks2 memory and configuration callbacks, it gets creation, base-context
 * attachment and a delayed creation step given both router registries, and reports its level for
 * ordering.
 */
package bamboo.component.lifecycle;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import bamboo.component.datarouter.ComponentRouterRegistry;
import bamboo.component.pagerouter.ActivityRouterRegistry;

public interface IComponentLifeCycle extends ComponentCallbacks2 {
    Application getApplication();

    void onCreate();

    void onCreateDelay(ComponentRouterRegistry c, ActivityRouterRegistry p);

    void attachBaseContext(Context base);

    int level();

    @Override
    void onTrimMemory(int level);

    @Override
    void onLowMemory();

    @Override
    void onConfigurationChanged(Configuration configuration);
}
