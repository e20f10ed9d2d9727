/*
 * Wraps a vibrator method reached by reflection in a lazily created singleton. The private
 * constructor fills the static vibrator and methodVibratorPro fields once. play invokes
 * vibratorPro(effectId, oldPattern, amplitude) only when that method was found and a system
 * property reads "1". It returns -1 on every other path, including any thrown exception.
 */
package com.vivo.livetextsdk.utils;

import android.os.Vibrator;

import com.vivo.livetextsdk.manager.LiveTextManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VibratorUtil {

    private static final String TAG = "CameraVibrator";
    private static Method methodVibratorPro;
    private static Vibrator vibrator;

    /**
     * The JVM initializes this holder once, on the first instance() call, so the constructor runs
     * a single time.
     */
    private static class SingleTon {
        private static final VibratorUtil INSTANCE = new VibratorUtil();
    }

    public static VibratorUtil instance() {
        return SingleTon.INSTANCE;
    }

    public long play(int effectId, long oldPattern, int amplitude) {
        try {
            if (methodVibratorPro == null) {
                return -1L;
            }
            // With the default "0", a device lacking the property returns -1 here.
            if (!ReflectUtils.callStaticObjectMethod(ReflectUtils.getClass("android.os.SystemProperties"), "get", new Class[]{String.class, String.class}, "persist.vivo.support.lra", "0").equals("1")) {
                return -1L;
            }
            try {
                return ((Long) methodVibratorPro.invoke(vibrator, new Object[]{Integer.valueOf(effectId), Long.valueOf(oldPattern), Integer.valueOf(amplitude)})).longValue();
            } catch (Exception e) {
                Log.d(TAG, "vibratorPro invoke err ");
                return -1L;
            }
        } catch (Exception e) {
            // ReflectUtils rethrows the reflection exceptions (NoSuchMethod, IllegalAccess,
            // InvocationTarget, ClassNotFound) unchecked, so they are caught together here.
            e.printStackTrace();
            return -1L;
        }
    }

    private VibratorUtil() {
        Log.d(TAG, "init camera vibrator");
        vibrator = (Vibrator) LiveTextManager.Companion.getInstance().getContext().getSystemService("vibrator");
        if (vibrator != null) {
            Class<?> clazz = vibrator.getClass();
            try {
                // getDeclaredMethod sees only methods declared on the runtime class, not inherited
                // ones; on failure the field stays null and play returns -1.
                methodVibratorPro = clazz.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
            } catch (Exception e) {
                Log.d(TAG, "init camera vibrator failed");
            }
        }
    }
}
