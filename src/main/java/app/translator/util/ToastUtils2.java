/*
 * Shows toasts on the main thread through one shared Toast kept in static fields, and keeps a
 * repeated text from being shown again too soon. The last text and the time of the last call
 * decide whether a repeat shows; a new text replaces the shown one in place.
 */
package app.translator.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import app.common.AppGlobal;

public abstract class ToastUtils2 {

    private static Toast toast;
    private static String lastText;
    private static long lastShowTime = 0;

    public static void showToast(String msg) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    /**
     * A Toast shows only from a thread whose Looper runs, so a background caller's toast is
     * posted to the main thread and made there.
     */
    public static void showToastWithDuration(String msg, int duration) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // 如果当前不是主线程，就交给主线程显示
            new Handler(Looper.getMainLooper()).post(() -> showToastWithDuration(msg, duration));
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (toast == null) {
            toast = Toast.makeText(AppGlobal.application, msg, duration);

            toast.setGravity(Gravity.BOTTOM, 0, WindowUtil.dpToPx(64.0F));

            toast.show();
        } else {
            if (TextUtils.equals(msg, lastText)) {
                //如果时间更长，再显示新的toast去覆盖
                if (currentTime - lastShowTime > (duration == Toast.LENGTH_LONG ? 3500 : 2000)) {
                    toast.show();
                }
            } else {
                lastText = msg;
                toast.setText(msg);
                toast.show();
            }
        }

        lastShowTime = currentTime;
    }

}
