/*
 * ROM facts are read from system properties and cached in static fields, and most version checks
 * compare getRomVersion against a threshold. Field and method lookups climb from the class through
 * its superclasses, make the member accessible and swallow every Throwable. The night-mode and
 * canvas setters all funnel into callInt, which reflectively invokes an int setNightMode on the
 * target when it has one.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The kit's reflection and system-ROM helpers. ROM facts come from system properties; where a
 * property is absent (a plain Android host) every ROM check answers false and the version is 0.
 * Reflective calls never throw: a missing member gives null, false or no effect.
 */
public class ReflectUtils2 {
    private static final String TAG = "ReflectUtils2";
    /**
     * -1 marks "not read yet". After the first call it holds 0 or the parsed version, and the
     * property is not read again.
     */
    private static float romVersion = -1f;
    /**
     * Lowercased once. The empty default means no ROM name, so every name check is false.
     */
    private static String romName;

    // ---- system properties and ROM ----

    public static String getRomName() {
        if (romName == null) {
            romName = SystemPropertyUtils.get("ro.torviria.rom.name", "").toLowerCase(Locale.ROOT);
        }
        return romName;
    }

    /**
     * The ROM version as a number, "13.5" for "rom_13.5"; 0 when the property is missing.
     */
    public static float getRomVersion() {
        if (romVersion < 0) {
            String value = SystemPropertyUtils.get("ro.vivo.rom.version", "");
            float parsed = 0f;
            if (!TextUtils.isEmpty(value)) {
                // Strips everything but digits and dots: "rom_13.5" becomes "13.5". A value with
                // two dots, like "13.5.1", or with no digits at all fails to parse and gives 0.
                String number = value.replaceAll("[^0-9.]", "");
                try {
                    parsed = Float.parseFloat(number);
                } catch (NumberFormatException e) {
                    parsed = 0f;
                }
            }
            // Cached even when 0, so a missing property is read only once.
            romVersion = parsed;
        }
        return romVersion;
    }

    public static boolean isVos() {
        // A plain equals is enough because getRomName already lowercased the name.
        return "vos".equals(getRomName());
    }

    public static boolean isVosRom() {
        return isVos();
    }

    public static boolean isVos7() {
        // Needs both the name and an OS version property of at least 7.
        return isVos() && SystemPropertyUtils.getInt("ro.vivo.os.version", 0) >= 7;
    }

    public static boolean isOverseas() {
        return "yes".equals(SystemPropertyUtils.get("ro.vivo.product.overseas", "no"));
    }

    public static boolean isOverSeas() {
        return isOverseas();
    }

    public static boolean isVivoSystem() {
        // Either a positive version or the name is enough; a host with neither property is not
        // counted.
        return getRomVersion() > 0 || isVos();
    }

    public static boolean isNewRom() {
        return getRomVersion() >= 13f;
    }

    public static boolean isNewRomStyle() {
        return getRomVersion() >= 14f;
    }

    public static boolean isNewStyle() {
        return getRomVersion() >= 15f;
    }

    public static boolean isNewSystemVersion() {
        return getRomVersion() >= 15f;
    }

    public static boolean isRom14OrAbove() {
        return getRomVersion() >= 14f;
    }

    public static boolean isLegacyStyle() {
        return getRomVersion() < 13f;
    }

    public static boolean isCustomStyle() {
        return isVos();
    }

    public static boolean isSpecialRom() {
        return isVos() && isOverseas();
    }

    public static boolean isUnsupportedSystem() {
        return !isVivoSystem();
    }

    public static boolean isSupportSystemColor() {
        return getRomVersion() >= 14f;
    }

    public static boolean isRoundCornerDisabled() {
        // True below 11, including the 0 of a host without the property.
        return getRomVersion() < 11f;
    }

    public static boolean shouldKeepCornerRadius() {
        return getRomVersion() >= 13f;
    }

    public static boolean isFontWeightSupported() {
        return isVivoSystem() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }

    public static boolean isSupportFontWeight() {
        return isFontWeightSupported();
    }

    public static boolean isLargeFontScale() {
        // 550 is both the default and the threshold, so only a value above it counts, and an
        // absent property gives false.
        return SystemPropertyUtils.getInt("persist.system.vivo.fontsize", 550) > 550;
    }

    public static boolean isQorNewer() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

    public static boolean isTablet() {
        // An exact match without lowercasing, unlike DeviceUtils3.isPad, so "Tablet" or "pad" read
        // false here.
        return "tablet".equals(SystemPropertyUtils.get("ro.vivo.device.type", ""));
    }

    public static boolean isTargetDevice() {
        return isVivoSystem();
    }

    // ---- reflection ----

    public static Class<?> hasClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Field getField(Object target, String name) {
        if (target == null) {
            return null;
        }
        // A Class argument means a static lookup on that class; any other object means its runtime
        // class.
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        // getDeclaredField sees only one class's own fields, so the loop climbs the superclasses.
        // The match nearest the runtime class wins, hiding a same-named field higher up.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String name) {
        Field f = getField(target, name);
        if (f == null) {
            return null;
        }
        try {
            // For a Class target the static field is read with a null receiver.
            return f.get(target instanceof Class ? null : target);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void setFieldValue(Object target, String name, Object value) {
        Field f = getField(target, name);
        if (f == null) {
            return;
        }
        try {
            f.set(target instanceof Class ? null : target, value);
        } catch (Throwable e) {
            // Only setter failures are logged; the getters return null silently.
            TorviRiaLog.logError(TAG, "setFieldValue " + name + ": " + e);
        }
    }

    public static String getStaticFieldValue(String className, String name) {
        Class<?> c = hasClass(className);
        Object value = c == null ? null : getFieldValue(c, name);
        return value == null ? null : String.valueOf(value);
    }

    public static Method getMethod(Object target, String name, Class<?>[] types) {
        if (target == null) {
            return null;
        }
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // Null types selects the no-argument overload. Types must match exactly, so
                // int.class and Integer.class are different lookups.
                Method m = c.getDeclaredMethod(name, types == null ? new Class[0] : types);
                m.setAccessible(true);
                return m;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static Method findMethod(Object target, String name, Class<?>[] types) {
        return getMethod(target, name, types);
    }

    public static Object invokeMethod(Object target, Method method, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            // Any failure, including an exception thrown by the method itself, becomes null. So a
            // null result cannot tell a void method, a missing one and a failed call apart.
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String name) {
        return invokeMethod(target, name, new Class[0], new Object[0]);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        return invokeMethod(target, getMethod(target, name, types), args);
    }

    /** A static method of the class with the given name. */
    public static Object invokeMethod(String className, String name, Class<?>[] types, Object[] args) {
        return invokeStaticMethod(className, name, types, args);
    }

    public static Object invokeStaticMethod(String className, String name, Class<?>[] types, Object[] args) {
        Class<?> c = hasClass(className);
        // Invoked with a null receiver because the method is static.
        return c == null ? null : invokeMethod(null, getMethod(c, name, types), args);
    }

    public static Object invokeStatic(String className, String name, Class<?>[] types, Object[] args) {
        return invokeStaticMethod(className, name, types, args);
    }

    /**
     * Calls the first public method with that name and as many parameters as args are given.
     */
    public static Object invoke(Object target, String name, Object... args) {
        if (target == null) {
            return null;
        }
        // getMethods lists public methods, inherited ones included, in no set order. With two
        // overloads of the same arity the one picked is unspecified, and an argument mismatch
        // returns null instead of trying the next.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(target, args);
                } catch (Throwable e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        Class<?> c = hasClass(className);
        if (c == null) {
            return null;
        }
        try {
            // A declared constructor is used, so non-public ones also work after setAccessible.
            // The types must match exactly.
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor(types);
            ctor.setAccessible(true);
            return ctor.newInstance(args);
        } catch (Throwable e) {
            return null;
        }
    }

    // ---- night mode and layers of the vendor framework (no effect where the method is absent) ----

    private static void callInt(Object target, String name, int value) {
        if (target != null) {
            // Has no effect when the target's class chain has no setNightMode(int).
            invokeMethod(target, name, new Class[]{int.class}, new Object[]{value});
        }
    }

    public static void setNightMode(Object view, int mode) {
        callInt(view, "setNightMode", mode);
    }

    public static void setViewMode(Object view, int mode) {
        setNightMode(view, mode);
    }

    public static void setViewNightMode(Object view, int mode) {
        setNightMode(view, mode);
    }

    public static void setAutoNightMode(Object view, int mode) {
        setNightMode(view, mode);
    }

    public static void setViewFlag(Object view, int mode) {
        setNightMode(view, mode);
    }

    public static void setIntField(Object view, int mode) {
        setNightMode(view, mode);
    }

    /** Canvas.setNightMode(int) of the vendor framework (declared on BaseCanvas); no effect where absent. */
    public static void setCanvasMode(Canvas canvas, int mode) {
        callInt(canvas, "setNightMode", mode);
    }

    public static void setCanvasNightMode(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void setCanvasRenderMode(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void setCanvasFlag(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void prepareCanvas(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void applyCanvasLayer(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void setLayerType(View view, int layerType) {
        if (view != null) {
            // The null paint gives the layer the default layer paint.
            view.setLayerType(layerType, null);
        }
    }

    public static void applyViewLayer(View view, int layerType) {
        setLayerType(view, layerType);
    }
}
