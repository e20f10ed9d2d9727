/*
 * Removes an Activity that Chromium code still keeps in its activity map.
 * registerChromiumCallbacks remembers the lifecycle callback whose class name starts with
 * org.chromium.base.ApplicationStatus. checkLeak2 then uses that object's class loader to find a
 * Map field of ApplicationStatus, caches the map and drops the given activity from it.
 * unregisterChromiumCallbacks forgets the callback and empties the cached map. Without a
 * registered callback nothing is looked up or removed.
 */
package app.util2;

import android.app.Activity;
import android.app.Application;
import android.util.Singleton;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;

import app.util.LogUtil2;

public class ChromeLeakTool {
    /**
     * android.util.Singleton creates the tool lazily on the first get call and returns that same
     * object afterwards.
     */
    private static Singleton<ChromeLeakTool> sInstance = new Singleton<ChromeLeakTool>() {
        @Override
        protected ChromeLeakTool create() {
            return new ChromeLeakTool();
        }
    };
    private Map<Activity, Object> activityMap = null;
    private Object chromiumCallbacks = null;

    public static ChromeLeakTool getInstance() {
        return sInstance.get();
    }

    private Map<Activity, Object> findActivityMap() throws ClassNotFoundException, IllegalAccessException {
        if (this.chromiumCallbacks == null) {
            return null;
        }
        // Loading through the callback's own class loader resolves the ApplicationStatus class
        // from the same loader that defined the callback.
        ClassLoader classLoader = this.chromiumCallbacks.getClass().getClassLoader();
        Objects.requireNonNull(classLoader);
        Class statusClass = classLoader.loadClass("org.chromium.base.ApplicationStatus");
        Field foundField = null;
        Field[] declaredFields = statusClass.getDeclaredFields();
        int i = 0;
        int fieldCount = declaredFields.length;
        // Takes the first declared field whose type is Map or a subtype of it; with no such field
        // the lookup returns null.
        while (true) {
            if (i >= fieldCount) {
                break;
            }
            Class<Map> fieldType = Map.class;
            Field field = declaredFields[i];
            if (fieldType.isAssignableFrom(field.getType())) {
                foundField = field;
                break;
            }
            i++;
        }
        if (foundField == null) {
            return null;
        }
        foundField.setAccessible(true);
        // get(null) reads a static field and returns the live map object itself, so the removals
        // and the clear below change ApplicationStatus's own map.
        return (Map) foundField.get(null);
    }

    public void checkLeak2(Activity activity) {
        if (this.activityMap == null) {
            // Retried on every call while the map is still null, since a failed lookup is only
            // logged.
            try {
                this.activityMap = findActivityMap();
            } catch (Exception e) {
                LogUtil2.logException("ChromeLeakTool", "checkLeak(), find map fail.", e);
            }
        }
        // Removal happens only when this exact activity is a key; the log shows the value that was
        // stored for it.
        if (this.activityMap != null && this.activityMap.containsKey(activity)) {
            LogUtil2.logError("ChromeLeakTool", "checkLeak(), has leaked, should remove:" + this.activityMap.remove(activity));
        }
    }

    public void registerChromiumCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Matching by name prefix also accepts nested classes of ApplicationStatus, whose names
        // start the same way.
        if (callback.getClass().getName().startsWith("org.chromium.base.ApplicationStatus")) {
            this.chromiumCallbacks = callback;
            LogUtil2.logWarn("ChromeLeakTool", "registerActivityLifecycleCallbacks(), is chromium.");
        }
    }

    public void unregisterChromiumCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Compared by identity, so only the callback stored at registration resets the state;
        // clear empties the live map before the reference is dropped.
        if (callback == this.chromiumCallbacks) {
            this.chromiumCallbacks = null;
            if (this.activityMap != null) {
                this.activityMap.clear();
                this.activityMap = null;
            }
        }
    }
}
