/*
 * On Android 15 and later, pads an activity's content view by the window insets and colors the
 * window and the navigation bar. Under gesture navigation, unless the launcher taskbar shows
 * outside free-form mode, it makes the navigation bar transparent and leaves no bottom padding.
 * disableEdgeToNav is the public entry point. It checks the activity, sets system UI flags, then
 * goes through trySetupEdgeToEdge to setupEdgeToEdge. The gesture setting and taskbar state are
 * read again on every insets dispatch, so a change of navigation mode shows at the next dispatch.
 */
package app.translator.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.vivo.system.translators.R;

import responsive.grid.DeviceChecker;

/**
 * EdgeToEdgeUtils - 边到边显示工具类
 *
 * 功能说明：
 * 1. 提供边到边(Edge-to-Edge)显示的配置方法
 * 2. 根据系统UI插入区域(状态栏、导航栏等)调整内容的padding
 * 3. 禁用导航栏边到边显示
 * 4. 仅在Android 15(API 35)及以上进行适配
 */
public abstract class EdgeToEdgeUtils {

    /**
     * 禁用导航栏边到边显示
     *
     * @param activity Activity实例
     */
    public static void disableEdgeToNav(Activity activity) {
        LogUtils2.debug("EdgeToEdgeUtils", "disableEdgeToNavAndImerNavigation");
        // 安全检查：验证Activity状态
        if (activity == null || activity.isFinishing()) {
            LogUtils2.debug("EdgeToEdgeUtils", "activity is finishing or null");
            return;
        }
        // Excluded devices get neither the system UI flags nor the insets listener.
        if (DeviceChecker.isExcluded(activity)) {
            return;
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        activity.getWindow().getDecorView().setSystemUiVisibility(8208);
        // The argument pair false, true makes the listener read navigationBars() insets instead of
        // systemBars().
        trySetupEdgeToEdge(activity, false, true);
    }

    /**
     * 尝试设置边到边，Android 15+才进行边到边适配
     *
     * @param activity Activity实例
     * @param isKeyboard 为true且isSetWindow为false时使用另一种Insets类型
     * @param isSetWindow 为true且isKeyboard为false时使用另一种Insets类型
     */
    private static void trySetupEdgeToEdge(Activity activity, boolean isKeyboard, boolean isSetWindow) {
        // Any exception is logged and the activity keeps whatever window setup it had.
        try {
            // 能力检测：Android 15+才执行边到边适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                setupEdgeToEdge(activity, isKeyboard, isSetWindow);
            }
        } catch (Exception e) {
            // 异常捕获：记录错误日志
            LogUtils2.errorMessage("EdgeToEdgeUtils", "[disableEdgeToEdge] err " + e);
        }
    }

    /**
     * 判断是否为旧版ROM
     *
     * @param context 上下文
     * @return 是否为旧版ROM(< 15.0)
     */
    public static boolean isOldRom(Context context) {
        // The comparison is strict, so version 15.0 does not count as old.
        return com.torviria.core.utils.RomVersionUtils.getMergedRomVersion(context) < 15f;
    }

    /**
     * 判断导航手势是否启用
     *
     * 系统设置：
     * - navigation_gesture_on 不为0：手势导航
     * - navigation_gesture_on 为0：三键导航
     *
     * @param context 上下文
     * @return 导航手势是否启用
     */
    public static boolean isNavGestureEnabled(Context context) {
        boolean isNavGesture = false;
        try {
            // 从系统设置读取导航手势状态
            int gesture = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on");
            // 值不为0表示手势导航
            if (gesture != 0) {
                isNavGesture = true;
            }

        } catch (Exception e) {
            LogUtils2.error("EdgeToEdgeUtils", "[isNavGesture] exception ", e);
        }
        LogUtils2.debug("EdgeToEdgeUtils", "[isNavGesture] isNavGesture " + isNavGesture);
        return isNavGesture;
    }

    /**
     * 设置边到边显示
     *
     * 核心逻辑：
     * 1. 设置Window背景色和导航栏背景色
     * 2. 监听Insets变化，动态调整padding
     * 3. 手势导航时导航栏透明，底部不留padding
     *
     * @param activity Activity实例
     * @param isKeyboard 见trySetupEdgeToEdge
     * @param isSetWindow 见trySetupEdgeToEdge
     */
    private static void setupEdgeToEdge(Activity activity, boolean isKeyboard, boolean isSetWindow) {
        try {
            // The window background and the navigation bar get the same color, so the area behind
            // the bar matches the content.
            int backgroundColor = activity.getColor(R.color.preference_card_background_rom15_0);
            Window win = activity.getWindow();
            Drawable dra = new ColorDrawable(backgroundColor);
            win.setBackgroundDrawable(dra);
            win.setNavigationBarColor(backgroundColor);
            View view = activity.findViewById(android.R.id.content);
            // The listener replaces any earlier one on the content view and runs on each insets
            // dispatch, not just once.
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                // navigationBars() is used only when isSetWindow is true and isKeyboard is false.
                // Every other combination, including true, true and false, false, uses
                // systemBars().
                Insets insets = windowInsets.getInsets(isKeyboard && !isSetWindow ? WindowInsetsCompat.Type.systemBars()
                        : isSetWindow && !isKeyboard ? WindowInsetsCompat.Type.navigationBars() : WindowInsetsCompat.Type.systemBars());
                int bottom = insets.bottom;
                LogUtils2.debug("EdgeToEdgeUtils", "insets params:insets.top：" + insets.top + ",insets.bottom：" + bottom);
                //手势导航，且为原生导航栏或自由窗口模式：导航栏透明，底部不留padding
                if (isNavGestureEnabled(activity)
                        && (!com.torviria.core.utils.TorviRiaUtils.isLauncherTaskBarVisible(activity) || FreeFormUtils.isFreeFormMode(activity))) {
                    win.setNavigationBarColor(Color.TRANSPARENT);
                    // 去除导航栏蒙层
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        win.setNavigationBarContrastEnforced(false);
                    }
                    v.setPadding(insets.left, insets.top, insets.right, 0);
                } else {
                    // With a 48 px bottom inset, for example, the content gets 48 px of bottom
                    // padding. The left, top and right insets are applied the same way in both
                    // branches.
                    v.setPadding(insets.left, insets.top, insets.right, bottom);
                }
                // Passing the insets on lets child views still receive them after this padding is
                // applied.
                return ViewCompat.onApplyWindowInsets(v, windowInsets);
            });
        } catch (Exception e) {
            LogUtils2.errorMessage("EdgeToEdgeUtils", "[setupEdgeToEdge] err " + e);
        }

    }
}
