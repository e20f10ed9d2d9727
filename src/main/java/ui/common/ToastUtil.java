/*
 * Shows toasts through one shared Toast, so a new message replaces the current toast's text
 * instead of stacking, and maps network result codes to one of two messages.
 */
package ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.vivo.system.translators.R;

import app.translator.util.WindowUtil;

import app.common.AppGlobal;

public class ToastUtil {
    /**
     * Created on the first call with that call's context and kept in this static field; later
     * calls only change its text and show it again.
     */
    private static Toast toast;
    private static String lastToastMessage ;

    public static void showToast(final Context context, final String message, final int duration) {
        // A Toast shows only from a thread whose Looper runs, so a background caller's toast is
        // posted to the main thread and made there.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, message, duration));
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
            toast.setGravity(Gravity.BOTTOM, 0, WindowUtil.dpToPx(64.0F));
            toast.show();
        } else {
            // The first message is never stored in lastToastMessage, so its first repeat goes
            // through setText; after that, repeats of the same text only call show again.
            if (TextUtils.equals(message, lastToastMessage)) {
                toast.show();
            } else {
                lastToastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
    }

    public static void showNetworkErrorToast(Context context, int resultCode) {
        if (context == null){
            return;
        }
        // Codes from 15001 to 15110, plus the eight listed codes, show the toast_net_abnomal text,
        // as 15050 or 40501 do. Any other code, such as 40201, shows tts_play_error_tips. The
        // context argument is only null-checked; the application object is used for both strings
        // and toasts.
        if ((resultCode >= 15001 && resultCode <= 15110) || resultCode == 30214 || resultCode == 30501 ||  resultCode == 40501 || resultCode == 40510 || resultCode == 40200
                || resultCode==40202 || resultCode==40204 || resultCode == 60008){
            String toastMsg = AppGlobal.application.getString(R.string.toast_net_abnomal);
            showToast(AppGlobal.application,toastMsg,Toast.LENGTH_SHORT);
        } else {
            String toastMsg = AppGlobal.application.getString(R.string.tts_play_error_tips);
            showToast(AppGlobal.application,toastMsg,Toast.LENGTH_SHORT);
        }
    }
}
