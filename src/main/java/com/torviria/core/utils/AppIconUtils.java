/*
 * Builds app icon bitmaps through a system icon-redraw manager that is reached only by reflection.
 * Whenever the ROM check fails, a reflective step throws, or the call returns null, it falls back
 * to a bitmap the caller supplies. The manager instance and its two methods are looked up once and
 * kept in static fields that every caller shares, and two static flags remember the dark state
 * last pushed to it. The Drawable and current-app variants all funnel into createIconBitmap,
 * either wrapping its result or first resolving the app's own icon from PackageManager.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

public class AppIconUtils {
    /**
     * Manager instance created on the first call that passes the ROM check and reused afterwards;
     * both Method fields are resolved against its runtime class.
     */
    private static Object iconRedrawManager;
    private static Method setDarkIconMethod;
    private static Method createIconBitmapMethod;
    /**
     * Dark argument and darken-window state most recently sent through setSupportDarkIcon; both
     * start false, so a first call with both false sends nothing.
     */
    private static boolean lastDarkMode;
    private static boolean lastDarkIcon;

    public static Bitmap createIconBitmap(
            Context context, Drawable icon, String flag, String appName, boolean roundedCorners, boolean isDark, int styleType, Bitmap defaultBitmap
    ) {
        if (RomVersionUtils.isRomAtLeast16(context)) {
            try {
                if (iconRedrawManager == null) {
                    Method getInstance = ReflectUtils2.findMethod(Class.forName("com.vivo.content.IconRedrawManger"), "getInstance", new Class[]{Context.class});
                    getInstance.setAccessible(true);
                    iconRedrawManager = getInstance.invoke(null, context);
                }
                if (createIconBitmapMethod == null) {
                    createIconBitmapMethod = iconRedrawManager.getClass().getMethod("createIconBitmap", new Class[]{Context.class, Drawable.class, String.class, String.class, boolean.class, int.class});
                    createIconBitmapMethod.setAccessible(true);
                }
                try {
                    boolean lastDarkIcon2 = DarkModeUtils.isDarkenWindowEnabled(context);

                    // 支持时通过样式标志位请求深色图标
                    if (FeatureUtils.isDarkIconRedrawSupported()) {
                        // With redraw support the dark request rides in a bit of styleType for
                        // this call only, set only when the caller asks for dark and the
                        // darken-window setting is on.
                        if (isDark && lastDarkIcon2) {
                            styleType |= 0b0100;
                        }
                    } else if (lastDarkMode != isDark || lastDarkIcon != lastDarkIcon2) {
                        // Otherwise the manager holds one global dark flag, so it is pushed only
                        // when either input differs from what was last sent.
                        lastDarkMode = isDark;
                        lastDarkIcon = lastDarkIcon2;
                        if (setDarkIconMethod == null) {
                            setDarkIconMethod = iconRedrawManager.getClass().getMethod("setSupportDarkIcon", boolean.class);
                            setDarkIconMethod.setAccessible(true);
                        }
                        setDarkIconMethod.invoke(iconRedrawManager, lastDarkMode && lastDarkIcon);
                    }
                } catch (Exception ee) {
                    // A failure in the dark-icon step is only logged; the bitmap is still
                    // requested without it.
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logError("VAppIconUtils","sSetDarkIconMethod error " + ee.getMessage());
                    }
                }
                // Arguments are boxed in the order of the six-parameter signature resolved above;
                // a null result falls through to defaultBitmap.
                Object result = createIconBitmapMethod.invoke(iconRedrawManager, context, icon, flag, appName, roundedCorners, styleType);
                if (result != null) {
                    return (Bitmap) result;
                }
            } catch (Exception ee) {
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logError("VAppIconUtils", "sCreateIconBitmapMethod error " + ee.getMessage());
                }
            }
        }
        return defaultBitmap;
    }

    /**
     * 创建当前应用的图标位图。
     *
     * @param context 上下文对象
     * @param defaultBitmap 默认位图
     * @return 创建的应用图标位图，如果创建失败则返回默认位图
     */
    public static Bitmap createAppIconBitmap(Context context, String appName, boolean hasGlow, boolean showBadge, Bitmap defaultBitmap) {
        if (RomVersionUtils.isRomAtLeast16(context)) {
            try {
                // The package name becomes the flag argument and the style is fixed at 3, with
                // hasGlow and showBadge filling the next two boolean slots in that order.
                String pkgName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                // Only a missing package is caught here;
                // failures inside createIconBitmap already fall back to defaultBitmap.
                return createIconBitmap(context, pm.getApplicationIcon(pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)), pkgName, appName, hasGlow, showBadge, 3, defaultBitmap);
            } catch (PackageManager.NameNotFoundException nnfe) {
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logError("VAppIconUtils","createIconBitmap error " + nnfe.getMessage());
                }
            }
        }
        return defaultBitmap;
    }

    public static Drawable createIconDrawable(Context context, Drawable icon, String flag, String appName, boolean roundedCorners, boolean isDark, int styleType) {
        // With null as the default, any failure, the ROM check included, yields a null Drawable.
        Bitmap bitmap = createIconBitmap(context, icon, flag,appName, roundedCorners, isDark, styleType, null);
        if (bitmap == null) {
            return null;
        } else {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    /**
     * 创建当前应用图标的Drawable对象。
     *
     * @param context 应用程序上下文
     * @return 创建的应用图标Drawable对象，如果创建失败则返回null
     */
    public static Drawable createAppIconDrawable(Context context, String appName, boolean hasGlow, boolean showBadge) {
        // The null default again turns every failure into a null return.
        Bitmap bitmap = createAppIconBitmap(context, appName, hasGlow, showBadge, null);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return null;
    }
}
