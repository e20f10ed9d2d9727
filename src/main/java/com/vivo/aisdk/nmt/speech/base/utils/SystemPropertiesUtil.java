/*
 * Reads Android system properties through reflection on the android.os.SystemProperties class,
 * whose get(String, String) method is looked up once in the static block. Three overloads return
 * the property as a String, an int or a boolean. Each falls back to the caller's default when the
 * lookup failed or the call throws.
 */
package com.vivo.aisdk.nmt.speech.base.utils;

import java.lang.reflect.Method;

public class SystemPropertiesUtil
{
    private static final String TAG = "SystemPropertiesUtil";
    private static Class<?> sSystemProperties = null;
    private static Method sSystemProperties_get = null;
    static {
        try {
            sSystemProperties = Class.forName("android.os.SystemProperties");
            sSystemProperties_get = sSystemProperties.getDeclaredMethod("get", String.class, String.class);
            if (sSystemProperties_get != null) {
                sSystemProperties_get.setAccessible(true);
            }
        }
        catch (Exception e) {
        }
    }
    public static String getSystemProperty(String key, String def) {
    	if (sSystemProperties_get != null && sSystemProperties != null) {
    		try {
    			// get is static, so invoke ignores the receiver argument passed here.
    			Object value = sSystemProperties_get.invoke(sSystemProperties, key, def);
    			return (String) value;
    		} catch (Exception e) {

    		}
    	}
        return def;
    }

    /**
     * Same fallback: def whenever the fields are null, the reflective call throws or the value is
     * no number.
     */
    public static int getSystemProperty(String key,int def)
    {
        if (sSystemProperties_get != null && sSystemProperties != null) {
            try {
                Object value = sSystemProperties_get.invoke(sSystemProperties, key, String.valueOf(def));
                return Integer.parseInt((String) value);
            } catch (Exception e) {
            }
        }
        return def;
    }

    public static boolean getSystemProperty(String key,boolean def)
    {
        if (sSystemProperties_get != null && sSystemProperties != null) {
            try {
                // parseBoolean gives true only for "true" in any case; any other value, such as
                // "1", yields false rather than def.
                Object value = sSystemProperties_get.invoke(sSystemProperties, key, String.valueOf(def));
                return Boolean.parseBoolean((String) value);
            } catch (Exception e) {
            }
        }
        return def;
    }
}
