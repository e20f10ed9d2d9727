/*
 * Shows toasts at the bottom of the screen, lifted by 64 dp, through one shared static Toast.
 * Calls from other threads are reposted to the main looper, so the shared fields are read and
 * written only on the main thread. showToastFor holds back repeats of the same text within the
 * toast's display time, while showShortToast always replaces whatever is showing.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import app.AppTranslator;

public class ToastUtil {
    private static Toast toast;

    /**
     * Set only when a new text replaces the text of an existing toast. The very first toast leaves
     * it unset, so the first repeat of that text takes the different-message branch.
     */
    private static String lastMessage;

    /**
     * Updated on every main-thread call of showToastFor, including calls that show nothing.
     */
    private static long lastShowTime;

    public static void showToast(String message) {
        // Duration 0 is Toast.LENGTH_SHORT.
        showToastFor(message, 0);
    }

    /**
     * A Toast shows only from a thread whose Looper runs, so a background caller's toast is posted
     * to the main thread and made there.
     */
    public static void showToastFor(String message, int duration) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            new Handler(Looper.getMainLooper()).post(() -> showToastFor(message, duration));
            return;
        }
        long now = System.currentTimeMillis();
        if (toast == null) {
            toast = Toast.makeText(AppTranslator.application, message, duration);
            toast.setGravity(Gravity.BOTTOM, 0, WindowUtil.dpToPx(64.0f));
            toast.show();
        } else if (TextUtils.equals(message, lastMessage)) {
            // Only re-show the same message once the previous interval has elapsed
            long timePeriod = now - lastShowTime;
            // With LENGTH_SHORT, the same text again after 2500 ms is shown anew, but after 1500
            // ms it is skipped. Because lastShowTime is reset below even when skipped, calls every
            // 1500 ms keep pushing the window back and never show it again.
            if (timePeriod > (duration == Toast.LENGTH_LONG ? 3500 : 2000)) {
                toast.cancel();
                // The cancelled toast is replaced by a new one instead of being shown again.
                toast = Toast.makeText(AppTranslator.application, message, duration);
                toast.setGravity(Gravity.BOTTOM, 0, WindowUtil.dpToPx(64.0f));
                toast.setText(message);
                toast.show();
            }
        } else {
            lastMessage = message;
            // A different text reuses the current toast object and only changes its text.
            toast.setText(message);
            toast.show();
        }
        lastShowTime = now;
    }

    public static void showShortToast(String message) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            new Handler(Looper.getMainLooper()).post(() -> showShortToast(message));
            return;
        }
        if (toast != null) {
            // Cancelling first stops the previous toast from staying on screen under the new one.
            toast.cancel();
        }
        toast = Toast.makeText(AppTranslator.application, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, WindowUtil.dpToPx(64.0f));
        toast.show();
    }
}
