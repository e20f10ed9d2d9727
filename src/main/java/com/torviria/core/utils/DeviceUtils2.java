package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

/**
 * Window material (blur) support of the ROM and the device checks that go with it. A plain host
 * has no window blur: views then keep their solid backgrounds.
 */
public class DeviceUtils2 {

    public static boolean isRomAtLeastVersion14(Context context) {
        return RomVersionUtils.getMergedRomVersion(context) >= 14f;
    }

    public static boolean isPadDevice(Context context) {
        return DeviceUtils3.isPad();
    }

    /** The light effect and blur need ROM 14 on a device of the maker. */
    public static boolean isDeviceSupported(Context context) {
        return DeviceUtils3.isSupported() && isRomAtLeastVersion14(context);
    }

    public static boolean isBlurSwitchOn() {
        return SystemPropertyUtils.getBoolean("persist.torviria.window_blur", false);
    }

    public static boolean isBlurEnabled() {
        return ReflectUtils2.getRomVersion() >= 15f && isBlurSwitchOn();
    }

    public static boolean isBlurSupported(Context context) {
        return isBlurEnabled();
    }

    public static boolean supportsTransparentColor(Context context) {
        return isBlurSupported(context);
    }

    public static void setMaterialEnabled(View view, boolean enabled) {
        ReflectUtils2.invokeMethod(view, "setMaterialEnabled", new Class[]{boolean.class}, new Object[]{enabled});
    }

    public static void setMaterialGroupId(View view, int groupId) {
        ReflectUtils2.invokeMethod(view, "setMaterialGroupId", new Class[]{int.class}, new Object[]{groupId});
    }

    /** Drops the material (blur) the ROM set on view. */
    public static void clearMaterial(View view) {
        ReflectUtils2.invokeMethod(view, "clearMaterial", new Class[0], new Object[0]);
    }

    /** The alpha of the material behind view, 0..1 (the view itself keeps its alpha). */
    public static void setMaterialAlpha(View view, float alpha) {
        ReflectUtils2.invokeMethod(view, "setMaterialAlpha", new Class[]{float.class}, new Object[]{alpha});
    }

    public static void setMaterialGroupAuto(View view, boolean auto) {
        ReflectUtils2.invokeMethod(view, "setMaterialGroupAuto", new Class[]{boolean.class}, new Object[]{auto});
    }

    public static void applyAlphaEffect(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /** Told whether a blur request took effect. */
    public interface BlurResultCallback {
        void onResult(boolean blurApplied);
    }

    /**
     * Asks the ROM to blur the window behind view with the given material type and params. On a
     * host without window blur (isBlurSupported false) nothing changes and the callback hears false,
     * so the caller keeps its solid background.
     */
    public static void applyBlur(View view, int materialType, zalrinix.BlurParams params, boolean animate,
                                 boolean animateEnabled, boolean globalTheme, boolean keepBackground,
                                 int groupId, int flags, BlurResultCallback callback) {
        boolean applied = false;
        if (view != null && isBlurSupported(view.getContext())) {
            setMaterialEnabled(view, true);
            applied = true;
        }
        if (callback != null) {
            callback.onResult(applied);
        }
    }

    /** The short form: no group, no flags, the animation switch as given. */
    public static void applyBlur(View view, int materialType, zalrinix.BlurParams params, boolean animate,
                                 BlurResultCallback callback) {
        applyBlur(view, materialType, params, animate, animate, false, false, 0, 0, callback);
    }

    /** applyBlur for callers that hear the result through a zalrinix AnimationEndCallback. */
    public static void applyBlurEffect(View view, int materialType, zalrinix.BlurParams params, boolean animate,
                                       boolean animateEnabled, boolean globalTheme, boolean keepBackground,
                                       int groupId, int flags, final zalrinix.AnimationEndCallback callback) {
        applyBlur(view, materialType, params, animate, animateEnabled, globalTheme, keepBackground, groupId, flags,
                callback == null ? null : new BlurResultCallback() {
                    @Override
                    public void onResult(boolean blurApplied) {
                        callback.onResult(blurApplied);
                    }
                });
    }
}
