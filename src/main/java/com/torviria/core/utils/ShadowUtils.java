package com.torviria.core.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

public class ShadowUtils {
    /**
     * 将视图的阴影颜色设为黑色
     *
     * @param view 目标视图
     */
    public static void clearShadowColor(View view) {
        // Black is the platform default for both outline shadow colors. Below API 28 this has no
        // effect.
        setOutlineShadowColor(view, Color.BLACK);
    }

    /**
     * 设置视图的深度
     *
     * @param view      要设置阴影的视图
     * @param elevation 视图的深度
     */
    public static void setElevationCompat(View view, int elevation) {
        // The int is taken as px and widened to float.
        view.setElevation(elevation);
    }

    /**
     * 设置轮廓阴影颜色
     *
     * @param view  要设置阴影颜色的视图
     * @param color 要设置的轮廓阴影颜色
     */
    public static void setOutlineShadowColor(View view, int color) {
        // Android 9（API 28）起支持 setOutlineSpotShadowColor/setOutlineAmbientShadowColor
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Spot and ambient colors exist only from API 28. Older versions keep their current
            // colors.
            return;
        }
        view.setOutlineSpotShadowColor(color);
        view.setOutlineAmbientShadowColor(color);
    }



    /**
     * Sets the alpha of light source via reflection.
     *
     * @param ambientShadowAlpha Alpha of ambient shadow.
     * @param spotShadowAlpha    Alpha of spot shadow.
     * @return whether the call succeeded
     */
    public static boolean setLightSourceAlpha(View view, float ambientShadowAlpha, float spotShadowAlpha) {
        // Looked up on every call. Any Throwable, including a missing or blocked hidden method,
        // returns false instead of propagating.
        try {
            Class<?> viewClazz = Class.forName("android.view.View");
            Method method = viewClazz.getMethod("setLightSourceAlpha", float.class, float.class);
            method.setAccessible(true);
            method.invoke(view, ambientShadowAlpha, spotShadowAlpha);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Set the geometry used to calculate light sources via reflection.
     *
     * @return whether the call succeeded
     */
    public static boolean setLightSourceGeometry(View view, float lightSourceGeometryX, float lightSourceGeometryY, float lightSourceGeometryZ,
                                                 float lightSourceRadius) {
        // Same reflective pattern as setLightSourceAlpha. False means the geometry was not
        // applied.
        try {
            Class<?> viewClazz = Class.forName("android.view.View");
            Method method = viewClazz.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
            method.setAccessible(true);
            method.invoke(view, lightSourceGeometryX, lightSourceGeometryY, lightSourceGeometryZ, lightSourceRadius);
            return true;
        } catch (Throwable e) {
        }
        return false;

    }


}
