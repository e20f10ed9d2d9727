/*
 * Gives a view a popup-style shadow. DefaultListPopupStyle supplies the elevation and light-source
 * alphas for the merged ROM version, and the light geometry is set through View methods looked up
 * by reflection. addShadow reapplies setShadow after every layout pass of the view. If anything in
 * setShadow throws, it falls back to a fixed elevation resource and a style shadow colour.
 */
package com.vivo.livetextsdk.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.vivo.livetextsdk.R;

import popup.DefaultListPopupStyle;

import java.lang.reflect.Method;

public class ShadowUtils {
    public static void addShadow(final View view, final Context context) {
        // The listener is never removed, and each call adds another one, so every registration
        // runs the shadow setup again on each layout.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View changedView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ShadowUtils.setShadow(changedView, context);
            }
        });
    }

    public static void setShadow(View view, Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.setOutlineSpotShadowColor(0xFF000000);
                view.setOutlineAmbientShadowColor(0xFF000000);
            }
            Class<?> cls = Class.forName("android.view.View");
            // Both methods must exist as public View methods taking floats; if either is missing,
            // NoSuchMethodException sends control to the fallback.
            Method method = cls.getMethod("setLightSourceGeometry", Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
            Method method2 = cls.getMethod("setLightSourceAlpha", Float.TYPE, Float.TYPE);
            view.setElevation(DefaultListPopupStyle.getInstance().getPopupElevation(context, RomVersionUtils.getMergedRomVersion(context)));
            method.setAccessible(true);
            method.invoke(view, Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(10000.0f), Float.valueOf(2650.0f));
            method2.setAccessible(true);
            // The array must hold at least two values, which become the two alpha arguments.
            float[] romMergeBackground_shadowLightAlpha = DefaultListPopupStyle.getInstance().getBackgroundAlphas(context, RomVersionUtils.getMergedRomVersion(context));
            method2.invoke(view, Float.valueOf(romMergeBackground_shadowLightAlpha[0]), Float.valueOf(romMergeBackground_shadowLightAlpha[1]));
            view.invalidate();
        } catch (Exception e) {
            // On P and later, the ambient colour set to opaque black above stays in place, and
            // only the spot colour is replaced.
            view.setElevation(ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistpopupwindow_elevation_rom13_5));
            int romMergeBackground_shadowColor = DefaultListPopupStyle.getInstance().getShadowColor(context, RomVersionUtils.getMergedRomVersion(context));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.setOutlineSpotShadowColor(romMergeBackground_shadowColor);
            }
            TorviRiaLog.logError("ShadowUtils", "setLightSourceGeometry: " + e);
        }
    }
}
