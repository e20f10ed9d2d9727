package app.translator.util;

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
     * A thread without a Looper cannot create a Toast, so a background caller gets one prepared
     * here; it is never looped or quit.
     */
    public static void showToastWithDuration(String msg, int duration) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // 如果当前不是主线程，并且当前线程没有消息循环，那么就先准备消息循环
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        }

        long currentTime = System.currentTimeMillis();
        // One Toast is kept and reused. New text updates it in place, while the same text is shown
        // again only after the time check.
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

        // Updated even when a repeated text was not shown again.
        lastShowTime = currentTime;
    }

}
