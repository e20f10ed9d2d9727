/*
 * Loads the device's ear-area screen geometry once, through reflection on two system classes, and
 * keeps it in static fields. init must run before the fields hold data; until then they stay
 * false, 0 or null. The feature flag is checked first, and the six size and position values are
 * read only when the device reports the feature.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;

public class IrregularScreenUtils {
    private static boolean earPhoneSupported = false;
    private static int dnRoundRadius;
    private static int upRoundRadius;
    private static int earUpWidth;
    private static int earDnWidth;
    private static int earHeight;
    private static Point portraitEarPosition;

    public static void init(Context context) {
        try {
            Class<?> ftFeatureClass = ReflectUtils2.loadClass("android.util.FtFeature");
            Class<?> ftDeviceInfoClass = ReflectUtils2.loadClass("android.util.FtDeviceInfo");
            // A mask of 0 skips the feature query and leaves earPhoneSupported false. A missing
            // field or a failed call lands in the catch, which logs the error and keeps any fields
            // already set.
            Integer featureMask = (Integer) ReflectUtils2.getStaticField(ftFeatureClass, "FEATURE_EAR_PHONE_MASK");
            if (featureMask != 0) {
                earPhoneSupported = (boolean) ReflectUtils2.invokeStatic(ftFeatureClass, "isFeatureSupport",
                        new Class[]{int.class}, featureMask);
            }
            if (earPhoneSupported) {
                upRoundRadius = (int) ReflectUtils2.invokeStatic(ftDeviceInfoClass,
                        "getUpRoundRaidus", new Class[]{Context.class}, context);
                dnRoundRadius = (int) ReflectUtils2.invokeStatic(ftDeviceInfoClass,
                        "getDnRoundRaidus", new Class[]{Context.class}, context);
                earUpWidth = (int) ReflectUtils2.invokeStatic(ftDeviceInfoClass,
                        "getEarUpWidth", new Class[]{Context.class}, context);
                earDnWidth = (int) ReflectUtils2.invokeStatic(ftDeviceInfoClass,
                        "getEarDnWidth", new Class[]{Context.class}, context);
                earHeight = (int) ReflectUtils2.invokeStatic(ftDeviceInfoClass,
                        "getEarHeight", new Class[]{Context.class}, context);
                portraitEarPosition = (Point) ReflectUtils2.invokeStatic(ftDeviceInfoClass,
                        "getPortraitEarPosition", new Class[]{Context.class}, context);
            }
        } catch (Exception e) {
            LogUtil2.logError("IrregularScreenUtils", "init error! e: " + e);
        }
    }
}
