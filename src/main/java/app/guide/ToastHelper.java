/*
 * Keeps one lazily created overlay toast view and refreshes its text and icon on each show call.
 * show reaches updateToast through the holder singleton. updateToast creates the VToastView and
 * its window layout on first use and reuses them afterwards.
 */
package app.guide;

import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;

import app.AppTranslator;

import app.util.BezierPathUtils;
import app.util.LogUtil2;

import app.util2.CaptureUtils;

import androidx.core.content.ContextCompat;
import app.util.NightModeUtil;
import com.vivo.translator.R;
import com.torviria.widget.toast.VToastView;
import com.vivo.framework.themeicon.ThemeIconManager;

public class ToastHelper  {
    private static final String TAG = "e0";

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private VToastView toastView;
    /**
     * Read from resources during class initialisation, so AppTranslator.application must be set
     * before ToastHelper is first used.
     */
    private final static int marginPx = AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.ocr_toast_margin);
    /**
     * The no-argument Handler binds to the looper of the thread that creates the singleton, so the
     * first show call must come from a thread with a looper.
     */
    Handler handler = new Handler();
    /**
     * The entry curve uses control points (0.28, 0.6) and (0.2, 1); the exit curve below uses
     * (0.25, 0.1) and (0.25, 1).
     */
    private final PathInterpolator enterInterpolator = new PathInterpolator(
            BezierPathUtils.createBezierPath(new PointF(0.28f, 0.6f), new PointF(0.2f, 1f)));
    private final PathInterpolator exitInterpolator = new PathInterpolator(
            BezierPathUtils.createBezierPath(new PointF(0.25f, 0.1f), new PointF(0.25f, 1f)));
    ThemeIconManager themeIconManager = ThemeIconManager.getInstance();

    private WindowManager.LayoutParams createLayoutParams()
    {
        WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
        CaptureUtils.setTrustedOverlayFlag(wmLayoutParams);
        wmLayoutParams.type = (WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        wmLayoutParams.format = (PixelFormat.RGBA_8888);
        // The window takes neither focus nor touches, so input keeps going to whatever lies
        // beneath the toast.
        wmLayoutParams.flags =
                (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.gravity = (Gravity.TOP);
        wmLayoutParams.windowAnimations = android.R.style.Animation_Toast;
        return wmLayoutParams;
    }

    private void updateToast(CharSequence msg) {
        // The window manager is fetched again on every call, while the view and layout params are
        // kept from the first call.
        windowManager = (WindowManager) AppTranslator.application.getSystemService("window");
        if (toastView == null) {
            LogUtil2.logDebug(TAG, "initToast!!!");
            toastView = new VToastView(AppTranslator.application);
            layoutParams = createLayoutParams();
            NightModeUtil.forbidViewNightMode(toastView, 0);
        }
        // A null or empty message keeps the previous text.
        if (!TextUtils.isEmpty(msg)) {
            toastView.setMainText(msg);
        }
        toastView.setIcon(ContextCompat.getDrawable(AppTranslator.application,R.drawable.ic_toast_launcher));
    }

    // 静态内部类实现单例
    private static class InstanceHolder {
        /**
         * Created on first access to the holder; JVM class initialisation makes that happen once
         * even with concurrent callers.
         */
        private static final ToastHelper INSTANCE = new ToastHelper();
    }

    // 私有构造方法
    private ToastHelper() {

    }

    public static ToastHelper show(CharSequence msg) {
        InstanceHolder.INSTANCE.updateToast(msg);
        return InstanceHolder.INSTANCE;
    }
}
