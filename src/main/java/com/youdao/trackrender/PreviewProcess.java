/*
 * Wraps the native TrackManager tracking calls and supplies them with a stability flag, which can
 * come from the gyroscope. The constructors store the application context in static state and can
 * register a gyroscope listener that keeps the latest angular speed magnitude. isDeviceStatic
 * compares that magnitude with a tunable threshold. Callers run init, then track frames and query
 * the resulting affine matrix, and finally call release, which unregisters the listener and frees
 * native state. Because the context, sensor manager and reading are static, all instances share
 * them.
 */
package com.youdao.trackrender;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.youdao.ydar.track.TrackManager;

public class PreviewProcess {

    private static final String TAG = "youdao_PreviewProcess";

    // angular speed below which the device counts as static
    static float gyroScale = (float) 0.05;

    private static Context sContext = null;

    private static SensorManager sSensorManager;
    private static Sensor sSensor;

    /**
     * Written on the sensor callback thread and read during tracking, hence volatile. It starts at
     * 0, which is below any accepted threshold, so the device counts as static until the first
     * reliable reading arrives.
     */
    private static volatile float gyroAll = 0;

    public static Context getContext() {
        return sContext;
    }

    private static void initGyroscope() {
        sSensorManager = (SensorManager) sContext.getSystemService(Context.SENSOR_SERVICE);
        if (null != sSensorManager) {
            sSensor = sSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sSensorManager.registerListener(sSensorEventListener, sSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private static SensorEventListener sSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Unreliable readings are skipped and the previous magnitude is kept. For example, x
            // 0.03, y 0.04 and z 0 give 0.05, which is not below the default 0.05, so the device
            // does not count as static.
            if (event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE && event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // values[0]: angular speed around x axis, which is positive
                // when the device rotates around x axis in counterclockwise
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                gyroAll = (float) Math.sqrt(x * x + y * y + z * z);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private static boolean isDeviceStatic() {
        Log.d(TAG, "gyroAll " + gyroAll);
        return gyroAll < gyroScale;
    }

    /**
     * Only the application context is kept, so the static field does not hold on to an activity.
     */
    public PreviewProcess(Context context) {
        sContext = context.getApplicationContext();
        initGyroscope();
    }

    /**
     * Without the gyroscope, gyroAll keeps whatever was last recorded, initially 0, so the
     * gyroscope-based track overload treats the device as static.
     */
    public PreviewProcess(Context context, boolean bootGyroscope) {
        sContext = context.getApplicationContext();
        if (bootGyroscope) {
            initGyroscope();
        }
    }

    public static void setBlurCheck(boolean enable, int threshold) {
        TrackManager.nativeSetBlurCheck(enable, threshold);
    }

    public void init() {
        TrackManager.nativeInit();
    }

    public void release() {
        Log.i(TAG, "call TrackManager release");
        if (null != sSensorManager) {
            sSensorManager.unregisterListener(sSensorEventListener);
        }
        TrackManager.nativeRelease();
    }

    /**
     * The native call fills nine floats in the order Matrix.setValues expects. Null is returned
     * when the native side reports no matrix.
     */
    public Matrix getAffMat(String text) {
        float[] fmat = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        boolean flag = TrackManager.nativeGetAffMat(fmat, text);

        if (flag) {
            Matrix matrix = new Matrix();
            matrix.setValues(fmat);
            return matrix;
        }

        return null;
    }

    public void setTextLayer(int[] array, int width, int height) {
        TrackManager.nativeSetTextLayer(array, width, height);
    }

    /**
     * The frame counts as stable only when the gyroscope reading is below the threshold and ret,
     * the focus flag, is true.
     */
    public void track(Context context, byte[] oriImg, int width, int height, boolean ret,
                      int angle, String text) {
        int trackImgWidth = width;
        int trackImg[] = new int[oriImg.length];
        float mat[] = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        boolean isDeviceStatic = isDeviceStatic();
        Log.d(TAG, "track with gyroscope, isDeviceStatic " + isDeviceStatic + ", is focused " + ret);
        TrackManager.nativeTrack(context, oriImg, mat, width, height, trackImg, trackImgWidth,
                height, System.currentTimeMillis(), isDeviceStatic && ret, angle, text);
    }


    /**
     * Same as the other overload, but the caller supplies the stability judgement instead of the
     * gyroscope.
     */
    public void track(Context context, byte[] oriImg, int width, int height, boolean ret,
                      boolean sensorImageStable, int angle, String text) {
        int trackImgWidth = width;
        int trackImg[] = new int[oriImg.length];
        float mat[] = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        TrackManager.nativeTrack(context, oriImg, mat, width, height, trackImg, trackImgWidth,
                height, System.currentTimeMillis(), sensorImageStable && ret, angle, text);
    }


    /**
     * Zero or negative values are ignored, and the previous threshold stays in effect.
     */
    public static void setGyroScale(double gyroScale) {
        if (gyroScale > 0) {
            PreviewProcess.gyroScale = (float) gyroScale;
        }
    }

    public static void setGyroScale(float gyroScale) {
        if (gyroScale > 0) {
            PreviewProcess.gyroScale = gyroScale;
        }
    }
}
