/*
 * Keeps one object per class key in a map guarded by synchronized methods. register stores a value
 * only for an unseen key, and search returns it or null.
 */
package bamboo.component.datarouter;

import java.util.HashMap;

/**
 * desc: Component storage registrar
 */
public final class ComponentRouterRegistry {
    final HashMap<Class, Object> routerMap = new HashMap<>();

    public synchronized < T extends ComponentOutput> T register(Class<T> clasz, ComponentOutput data) {
        T out;
        // The first registration wins: registering A and then B for the same class returns A both
        // times.
        if (routerMap.containsKey(clasz)) {
            out = (T) routerMap.get(clasz);
        } else {
            out = (T) data;
            routerMap.put(clasz, out);
        }
        return out;
    }

    public synchronized <T> T search(Class<T> clasz) {
        if (routerMap.containsKey(clasz)) {
            return (T) routerMap.get(clasz);
        }
        return null;
    }
}
