package bamboo.component.pagerouter;

import java.util.HashMap;

/**
 * desc: Page storage registrar: route address (PageConsumer.clasz) to the page class.
 */
public final class ActivityRouterRegistry {
    final HashMap<String, Class<?>> routerMap = new HashMap<>();

    /**
     * The first registration for a route wins, as in ComponentRouterRegistry.
     */
    public synchronized Class<?> register(String route, Class<?> page) {
        Class<?> old = routerMap.get(route);
        if (old != null) {
            return old;
        }
        routerMap.put(route, page);
        return page;
    }

    /**
     * Registers a page under the route of its PageConsumer annotation; a page without one is
     * not registered and null is returned.
     */
    public Class<?> register(Class<?> page) {
        PageConsumer consumer = page.getAnnotation(PageConsumer.class);
        if (consumer == null) {
            return null;
        }
        return register(consumer.clasz(), page);
    }

    /**
     * Returns null when nothing was registered under this route.
     */
    public synchronized Class<?> search(String route) {
        return routerMap.get(route);
    }
}
