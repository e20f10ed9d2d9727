/*
 * Calls a hidden setNightMode(int) on a Canvas or a View through reflection, choosing the
 * declaring class by API level. It also reads a system setting to tell whether night mode is on.
 * Any reflection failure, such as a missing class or method, is logged and ignored, so these calls
 * change nothing where the methods do not exist. isNightMode returns false whenever the setting
 * cannot be read as the number 1.
 */
package app.translator.util;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import app.common.AppGlobal;

import java.lang.reflect.Method;

/**
 * 夜间主题工具类（反射调用隐藏API）
 */
public abstract class NightUtils {
    
    /**
     * 通过反射调用Canvas的隐藏方法setNightMode
     * 
     * @param canvas 目标Canvas
     * @param themeId 传给setNightMode的值
     */
    public static void forbidNightModeOnCanvas(Canvas canvas, int themeId) {
        try {
            // The method is looked up on BaseCanvas and invoked on the given canvas. A canvas that
            // is null or not of that class throws, and the exception is caught and logged.
            Class<?> canvasClass = Class.forName("android.graphics.BaseCanvas");
            Method method = canvasClass.getMethod("setNightMode", int.class);
            if (method != null) {
                method.invoke(canvas, themeId);
            }
        } catch (Exception e) {
            LogUtils2.errorMessage("NightUtils", "forbidNightMode " + e);
        }
    }

    /**
     * 通过反射调用View的隐藏方法setNightMode
     * 
     * 版本兼容：
     * - Android P（API 28）：VivoBaseView.setNightMode()
     * - Android Q（API 29）+：View.setNightMode()
     * - Android P 以下：不支持
     * 
     * @param view 目标View
     * @param themeId 传给setNightMode的值
     */
    @SuppressLint("PrivateApi")
    public static void forbidNightMode(View view, int themeId) {
        try {
            Method method;
            // Below API 28 nothing is invoked and only an error is logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                LogUtils2.errorMessage("NightUtils", "forbidNightMode not support until Android P");
                method = null;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                //p的setNightMode在VivoBaseView
                @SuppressLint("SoonBlockedPrivateApi")
                Class<?> viewClass = Class.forName("android.view.VivoBaseView");
                // On API 28 alone, the method is taken from a separate class that exists on that
                // release.
                method = viewClass.getMethod("setNightMode", int.class);
                LogUtils2.verbose("NightUtils", "P the method is not null" + method);
            } else {
                //Q的setNightMode在view中
                @SuppressLint("SoonBlockedPrivateApi")
                Class<?> viewClass = Class.forName("android.view.View");
                // From API 29 on, the method is looked up directly on View.
                method = viewClass.getMethod("setNightMode", int.class);
                LogUtils2.verbose("NightUtils", "Q the method is not null" + method);
            }
            if (method != null) {
                // An exception thrown inside setNightMode arrives wrapped in
                // InvocationTargetException, and only its message is logged.
                method.invoke(view, themeId);
            }
        } catch (Exception e) {
            LogUtils2.errorMessage("NightUtils", "Invoke method forbidNightMode exception:" + e.getMessage());
        }
    }

    /**
     * 判断是否为夜间模式
     * 
     * 判断逻辑：
     * 1. 从Settings.System获取vivo_nightmode_used值
     * 2. 如果值为1，表示夜间模式
     * 3. 否则表示非夜间模式
     * 
     * @return 是否为夜间模式
     */
    public static boolean isNightMode() {
        boolean isNightMode = false;
        try {
            // Without the application context there is no content resolver, so the method reports
            // false.
            if (AppGlobal.application == null) {
                LogUtils2.errorMessage("NightUtils", "isNightMode AppSdkGlobal.app is null");
                return false;
            }
            String setting = Settings.System.getString(
                    AppGlobal.application.getContentResolver(), "vivo_nightmode_used");
            if (!TextUtils.isEmpty(setting)) {
                // "1" gives true, while "0" or "2" gives false. A missing setting comes back null
                // and is skipped by the empty check, giving false. A value such as "abc" throws
                // NumberFormatException, which is caught, giving false.
                isNightMode = Integer.parseInt(setting) == 1;
                if (isNightMode) {
                    LogUtils2.debug("NightUtils", "is NightMode");
                }
                return isNightMode;
            }
        } catch (NumberFormatException exception) {
            LogUtils2.errorMessage("NightUtils", exception.getMessage());
        }
        return isNightMode;
    }
}
