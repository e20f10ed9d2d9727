/*
 * Reads system properties through the hidden SystemProperties class, which is loaded once when
 * this class initialises. If loading failed the field is null and the reflective lookup throws.
 * Both getters then return the caller's default, as they do for any other reflection failure.
 */
package app.util;

public class SystemPropertyUtil {
    private static final Class<?> systemPropertiesClass = loadSystemPropertiesClass();

    public static String get(String name, String defValue) {
        try {
            // The method is looked up again on every call.
            return (String) systemPropertiesClass.getMethod("get", String.class, String.class).invoke(null, name, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        try {
            return (boolean) systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class).invoke(null, key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }


    private static Class<?> loadSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }


}
