/*
 * Gives one short haptic cue: from API level 31 on, the default vibrator plays the predefined
 * heavy-click effect. On older versions a one-shot 1000 ms vibration runs if the device has a
 * vibrator.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import app.util.LogUtil2;

public class VibratorUtils {
    protected static int[] VIBRATE_AMPLITUDES = null;
    protected static long[] VIBRATE_PATTERN = null;

    static {
        // The two arrays pair element by element: 200 ms at amplitude 255, the maximum, then 200
        // ms at 0.
        VIBRATE_PATTERN = new long[]{200, 200};
        VIBRATE_AMPLITUDES = new int[]{255, 0};
    }

    public static void vibrate2(Context context) {
        LogUtil2.logInfo("VibratorUtils", "playVibrator");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = context.getSystemService(VibratorManager.class);
            if (vibratorManager != null) {
                VibrationEffect vibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK);
                vibratorManager.getDefaultVibrator().vibrate(vibrationEffect);
            }
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(1000);
        }
    }
}
