package app.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import app.AppTranslator;

import com.vivo.translator.framework.R;

import app.util.WindowUtil;

public class ToastHelper {
    private static String lastMessage;
    private static Toast toast;

    /**
     * 显示 Toast
     *
     * @param context  上下文
     * @param text     显示的文本
     * @param duration Toast 显示时长（Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG）
     */
    public static void showToast(Context context, String text, int duration) {
        // 非主线程时交给主线程显示
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // A Toast shows only from a thread whose Looper runs, so a background caller's toast is
            // posted to the main thread and made there.
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, text, duration));
            return;
        }
        // One Toast is shared by all calls. The first call does not store its text in lastMessage,
        // so the next call always goes through setText.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.BOTTOM, 0, WindowUtil.dpToPx(64.0F));
            toast.show();
        } else {
            // Identical text, including two nulls, just shows the toast again.
            if (TextUtils.equals(text, lastMessage)) {
                toast.show();
            } else {
                lastMessage = text;
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * 根据错误码显示网络异常提示或播放失败提示
     *
     * @param context   上下文，为空时不显示
     * @param errorCode 错误码
     */
    public static void showErrorToast(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        // Codes 15001 to 15110 inclusive and the listed single codes show the network message, and
        // every other code shows the playback tips. context is only null-checked; the toast uses
        // the application.
        if ((errorCode >= 15001 && errorCode <= 15110) || errorCode == 30214 || errorCode == 30501 || errorCode == 40501 || errorCode == 40510 || errorCode == 40200 || errorCode == 40202 || errorCode == 40204 || errorCode == 60008) {
            final String message = AppTranslator.application.getString(R.string.toast_net_abnomal);
            showToast(AppTranslator.application, message, Toast.LENGTH_SHORT);
        } else {
            final String message = AppTranslator.application.getString(R.string.tts_play_error_tips);
            showToast(AppTranslator.application, message, Toast.LENGTH_SHORT);
        }
    }
}
