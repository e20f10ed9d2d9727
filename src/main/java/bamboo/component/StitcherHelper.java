/*
 * Keeps one static, sorted list of components and two registries shared by all of them for the
 * life of the process. register and init change state under the class lock. The lifecycle
 * dispatchers walk a snapshot of the list, so a component that registers during a callback causes
 * no ConcurrentModificationException; it is only reached by the next dispatch. A component
 * registered before init first receives a null Application, and init fills it in later.
 */
package bamboo.component;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bamboo.component.datarouter.ComponentRouterRegistry;
import bamboo.component.lifecycle.ComponentApplication;
import bamboo.component.lifecycle.ComponentLevelComparator;
import bamboo.component.pagerouter.ActivityRouterRegistry;

/**
 * Forwards the Application lifecycle that StitcherApplication receives to every registered
 * component, in ascending level order. onCreateDelay hands the components the two registries.
 */
public final class StitcherHelper {
    private static final List<ComponentApplication> COMPONENTS = new ArrayList<>();
    private static final ComponentRouterRegistry COMPONENT_REGISTRY = new ComponentRouterRegistry();
    private static final ActivityRouterRegistry PAGE_REGISTRY = new ActivityRouterRegistry();
    private static Application application;

    private StitcherHelper() {
    }

    /**
     * Adds a component; components registered after init get the Application at once.
     */
    public static synchronized void register(ComponentApplication component) {
        // contains uses equals, so registering an equal component again, or null, changes nothing.
        if (component == null || COMPONENTS.contains(component)) {
            return;
        }
        // Before init this is null; init later sets the real Application on every listed
        // component.
        component.setApplication(application);
        COMPONENTS.add(component);
        // The whole list is re-sorted on each add; Collections.sort is stable, so components the
        // comparator ranks equal stay in registration order.
        Collections.sort(COMPONENTS, new ComponentLevelComparator());
    }

    /**
     * Each call replaces the stored Application and sets it again on every registered component.
     */
    public static synchronized void init(Application app) {
        application = app;
        for (ComponentApplication component : COMPONENTS) {
            component.setApplication(app);
        }
    }

    public static Application getApplication() {
        // Null until init has run.
        return application;
    }

    public static ComponentRouterRegistry getComponentRegistry() {
        return COMPONENT_REGISTRY;
    }

    public static ActivityRouterRegistry getPageRegistry() {
        return PAGE_REGISTRY;
    }

    /**
     * Copying under the lock lets the dispatch loops below call components without holding it.
     */
    private static synchronized List<ComponentApplication> components() {
        return new ArrayList<>(COMPONENTS);
    }

    public static void attachBaseContext(Context base) {
        for (ComponentApplication component : components()) {
            component.attachBaseContext(base);
        }
    }

    public static void onCreate() {
        for (ComponentApplication component : components()) {
            component.onCreate();
        }
    }

    public static void onCreateDelay() {
        // Every component gets the same two registry instances, so a route one component registers
        // can be found by the others.
        for (ComponentApplication component : components()) {
            component.onCreateDelay(COMPONENT_REGISTRY, PAGE_REGISTRY);
        }
    }

    public static void onTrimMemory(int level) {
        for (ComponentApplication component : components()) {
            component.onTrimMemory(level);
        }
    }

    public static void onLowMemory() {
        for (ComponentApplication component : components()) {
            component.onLowMemory();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (ComponentApplication component : components()) {
            component.onConfigurationChanged(newConfig);
        }
    }
}
