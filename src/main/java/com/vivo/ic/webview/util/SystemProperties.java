/*
 * Reads Android system properties and a device feature flag through reflection, so the code builds
 * without the hidden platform classes. The class initializer resolves the property getter once,
 * and get() returns an empty string whenever that lookup or the call failed. The two material-blur
 * queries cache their answers in static fields, and the version query checks support first.
 */
package com.vivo.ic.webview.util;

import com.vivo.ic.webview.LogUtils;

import java.lang.reflect.Method;

public class SystemProperties
{
    private static final int DEFAULT_MATERIAL_VERSION = 1;
    private static final String TAG = "SystemProperties";
    /**
     * Set once by init() and left null if the class or method can't be found, in which case get()
     * always returns an empty string.
     */
    private static Method methodGet = null;
    private static Boolean sIsSupportMaterialBlur = null;
    private static Integer sMaterialBlurVersion = null;
    private static Class<?> systemPropertiesHelperClass = null;

    static {
        init();
    }

    public static String get(String key)
    {
        if ((systemPropertiesHelperClass != null) && (methodGet != null)) {
            try
            {
                // The method is static, so the receiver is null; any failure, including a
                // non-String result, is logged and becomes an empty string.
                return (String)methodGet.invoke(null, new Object[] { key });
            }
            catch (Throwable e)
            {
                LogUtils.e("SystemProperties", "system properties get error.");
                return "";
            }
        }
        return "";
    }
    
    public static int getMaterialBlurVersion()
    {
        if (sMaterialBlurVersion != null) {
            return sMaterialBlurVersion;
        }
        if (!isSupportMaterialBlur())
        {
            // An unsupported device gets version 1, cached so later calls skip reflection.
            sMaterialBlurVersion = Integer.valueOf(1);
            return 1;
        }
        try
        {
            Class featureClass = Class.forName("android.util.FtFeature");
            Method attributeMethod = featureClass.getDeclaredMethod("getFeatureAttribute", new Class[] { String.class, String.class, String.class });
            Object result = attributeMethod.invoke(featureClass, new Object[] { "vivo.software.spacesystem", "version", "1" });
            if (result != null)
            {
                // A non-numeric attribute throws here and falls to the catch below.
                int version = Integer.parseInt((String)result);
                sMaterialBlurVersion = new Integer(version);
                return version;
            }
        }
        catch (Throwable e)
        {
            LogUtils.d("SystemProperties", "getFeatureAttribute error!");
        }
        // A null result or a failure returns 1 without caching it, so the next call repeats the
        // lookup.
        return 1;
    }

    private static void init()
    {
        try
        {
            systemPropertiesHelperClass = Class.forName("android.os.SystemProperties");
            methodGet = systemPropertiesHelperClass.getMethod("get", new Class[] { String.class });
            return;
        }
        catch (Throwable e)
        {
            LogUtils.e("SystemProperties", "init system properties error.");
        }
    }

    public static boolean isSupportMaterialBlur()
    {
        if (sIsSupportMaterialBlur != null) {
            return sIsSupportMaterialBlur.booleanValue();
        }
        // False is cached before the lookup, so a failed or null result stays false and is never
        // retried.
        sIsSupportMaterialBlur = Boolean.valueOf(false);
        try
        {
            Class featureClass = Class.forName("android.util.FtFeature");
            Method supportMethod = featureClass.getDeclaredMethod("isFeatureSupport", new Class[] { String.class });
            Object result = supportMethod.invoke(featureClass, new Object[] { "vivo.software.spacesystem" });
            if (result != null) {
                sIsSupportMaterialBlur = (Boolean)result;
            }
        }
        catch (Throwable e)
        {
            LogUtils.d("SystemProperties", "isFeatureSupport filed not found!");
        }
        return sIsSupportMaterialBlur.booleanValue();
    }
}
