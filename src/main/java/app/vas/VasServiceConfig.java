/*
 * Settings for binding: package and action build the bind intent, serviceClass names the component
 * used on disconnect, and managerClasses maps a requested type to a service name.
 */
package app.vas;

import java.util.Map;

public class VasServiceConfig {
    public final String packageName;
    public final String serviceAction;
    public final String serviceClass;
    public final Map<Class<?>, String> managerClasses;

    public VasServiceConfig(String packageName, String serviceAction,
                              String serviceClass,
                              Map<Class<?>, String> managerClasses) {
        this.packageName = packageName;
        this.serviceAction = serviceAction;
        this.serviceClass = serviceClass;
        this.managerClasses = managerClasses;
    }

}
