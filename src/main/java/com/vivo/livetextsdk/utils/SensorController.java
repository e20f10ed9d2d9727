/*
 * Classifies each accelerometer and gyroscope event as stable or unstable and turns that into two
 * callbacks: a debounced true/false signal and a notice that repeats while stability lasts. It
 * also derives a screen orientation in 90-degree steps from low-pass-filtered accelerometer
 * readings. startListen fetches the sensor manager and both sensors, registers this object and
 * sets isRegister, which reportStableStatusChange requires; stopListen undoes both.
 * onSensorChanged routes every event through reportStableStatusChange, where both sensors share
 * the counters and the stable-run timer, and it also sends accelerometer events to
 * processAccSensorEvent.
 */
package com.vivo.livetextsdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

public class SensorController implements SensorEventListener {
    private static final int FILTER_TIME_CONSTANT_MS = 200;
    private static final int INSTABLE_MAX_COUNT = 15;
    private static final float NS2S = 1.0E-9f;
    private static final int ORIENTATION_CHECK_FREQUENCY = 3;
    private static final float RADIANS_TO_DEGREES = 57.29578f;
    private static final int STABLE_MAX_COUNT = 10;
    private static final long STABLE_REPORT_TIME_ELAPSE = 100;
    private static final String TAG = "SensorController";
    private long mLastGyroTimestampNanos = 0;
    private SensorManager mManager;
    private OrientationChangeListener mOrientationChangeListener;
    private Sensor mSensorAccelerometer;
    private Sensor mSensorGyroscope;
    private StableListener mStableListener;
    private StableTimeElapseListener mStableTimeElapseListener;
    private boolean isRegister = false;
    private long mLongestStableTime = -1;
    private long mLastStableTime = -1;
    private Context mContext;
    private long mLastTimestampNanos = 0;
    private float mLastFilteredX = 0.0f;
    private float mLastFilteredY = 0.0f;
    private float mLastFilteredZ = 0.0f;
    private int mOrientationChangeTime = 0;
    private int mLastOrientation = 0;
    /**
     * The two counters are incremented and reset together, so both always hold the number of
     * events since the last stable or unstable report.
     */
    private int mStableCount = 0;
    private int mUnStableCount = 0;

    public interface StableListener {
        void onStable(boolean stable);
    }

    public interface StableTimeElapseListener {
        void onStable();
    }

    public interface OrientationChangeListener {
        void onOrientationChange(int orientation);
    }

    public SensorController(Context context) {
        this.mContext = context;
    }

    private void initIfNeed() {
        this.mManager = (SensorManager) this.mContext.getSystemService("sensor");
        this.mSensorAccelerometer = this.mManager.getDefaultSensor(1);
        this.mSensorGyroscope = this.mManager.getDefaultSensor(4);
    }

    private boolean isAccelerometerStable(double magnitude) {
        return 9.0d < magnitude && magnitude < 10.5d;
    }

    private boolean isGyroscopeStable(double magnitude) {
        return magnitude < 15.0d;
    }

    private double magnitude(float x, float y, float z) {
        return Math.sqrt((double) ((x * x) + (y * y) + (z * z)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        boolean stable;
        if (sensorEvent.sensor == this.mSensorAccelerometer) {
            float[] values = sensorEvent.values;
            stable = isAccelerometerStable(magnitude(values[0], values[1], values[2]));
            processAccSensorEvent(sensorEvent);
        } else if (sensorEvent.sensor == this.mSensorGyroscope) {
            // With no earlier gyroscope timestamp, the first event counts as unstable. Otherwise
            // each axis rate is multiplied by the elapsed seconds: a reading of 0.5 on one axis
            // over 20 ms gives 0.01, which scales to 10 and is under 15, so stable; 1.0 over the
            // same gap gives 20, so unstable.
            if (this.mLastGyroTimestampNanos != 0) {
                float elapsedSeconds = ((float) (sensorEvent.timestamp - this.mLastGyroTimestampNanos)) * NS2S;
                float[] rotation = {sensorEvent.values[0] * elapsedSeconds, sensorEvent.values[1] * elapsedSeconds, sensorEvent.values[2] * elapsedSeconds};
                stable = isGyroscopeStable(1000.0d * magnitude(rotation[0], rotation[1], rotation[2]));
            } else {
                stable = false;
            }
            this.mLastGyroTimestampNanos = sensorEvent.timestamp;
        } else {
            stable = false;
        }
        // Because both sensors feed the same counters and timer, one unstable event from either
        // sensor ends the current stable run.
        reportStableStatusChange(stable);
    }

    private void processAccSensorEvent(SensorEvent sensorEvent) {
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        long timestamp = sensorEvent.timestamp;
        long lastTimestamp = this.mLastTimestampNanos;
        float elapsedMs = ((float) (timestamp - lastTimestamp)) * 1.0E-6f;
        if (lastTimestamp == 0) {
            this.mLastFilteredX = x;
            this.mLastFilteredY = y;
            this.mLastFilteredZ = z;
            this.mLastTimestampNanos = timestamp;
            return;
        }
        // Low-pass filter the acceleration
        float alpha = elapsedMs / (((float) FILTER_TIME_CONSTANT_MS) + elapsedMs);
        float lastX = this.mLastFilteredX;
        float filteredX = ((x - lastX) * alpha) + lastX;
        float lastY = this.mLastFilteredY;
        float filteredY = ((y - lastY) * alpha) + lastY;
        float lastZ = this.mLastFilteredZ;
        float filteredZ = ((z - lastZ) * alpha) + lastZ;
        float norm = (float) Math.sqrt((double) ((filteredX * filteredX) + (filteredY * filteredY) + (filteredZ * filteredZ)));
        // This equals atan2(x, y) in degrees: x=0, y=9.8 gives 0; x=9.8, y=0 gives 90; x=-9.8, y=0
        // gives -90, which is shifted to 270 below.
        int orientationAngle = (int) Math.round((-Math.atan2((double) (-filteredX), (double) filteredY)) * 57.295780181884766d);
        int tiltAngle = (int) Math.round(Math.asin((double) (filteredZ / norm)) * 57.295780181884766d);
        // Samples rejected here for magnitude or tilt reset the run and are not stored, so the
        // next sample is filtered against the last kept one over the whole elapsed gap.
        if (norm > 13.8d || norm < 5.8d) {
            this.mOrientationChangeTime = 0;
        } else if (tiltAngle <= -40 || Math.abs(tiltAngle) > 80) {
            this.mOrientationChangeTime = 0;
        } else {
            if (orientationAngle < 0) {
                orientationAngle += 360;
            }
            // Snaps to the nearest multiple of 90, with wraparound: 100 gives (145/90)*90 = 90,
            // and 320 gives 360 % 360 = 0.
            int orientation = (((orientationAngle + 45) / 90) * 90) % 360;
            // A difference above 335 covers the wrap near 0, such as 350 snapped to 0. A sample in
            // a dead zone, such as 60, resets the run but still updates the filter.
            if (Math.abs(orientation - orientationAngle) >= 25 && Math.abs(orientation - orientationAngle) <= 335) {
                this.mOrientationChangeTime = 0;
            } else {
                int changeTime = this.mOrientationChangeTime;
                // A sample that snaps to a different orientation resets the count to 0 instead of
                // starting its own run, so the sample after it starts the new run.
                if (changeTime == 0) {
                    this.mLastOrientation = orientation;
                    this.mOrientationChangeTime = changeTime + 1;
                } else if (this.mLastOrientation == orientation) {
                    this.mOrientationChangeTime = changeTime + 1;
                } else {
                    this.mOrientationChangeTime = 0;
                }
            }
            // The fourth consecutive matching sample reports. All filter state is then cleared, so
            // a steady device reports the same orientation again after one seeding sample and four
            // more matches.
            if (this.mOrientationChangeTime > 3) {
                this.mLastOrientation = orientation;
                this.mOrientationChangeTime = 0;
                reportOrientationChange(orientation);
                this.mLastFilteredX = 0.0f;
                this.mLastFilteredY = 0.0f;
                this.mLastFilteredZ = 0.0f;
                this.mLastTimestampNanos = 0;
                this.mOrientationChangeTime = 0;
                this.mLastOrientation = 0;
                return;
            }
            this.mLastFilteredX = filteredX;
            this.mLastFilteredY = filteredY;
            this.mLastFilteredZ = filteredZ;
            this.mLastTimestampNanos = timestamp;
        }
    }

    public void resetStabTime() {
        this.mLastStableTime = -1;
    }

    private void reportOrientationChange(int orientation) {
        OrientationChangeListener orientationChangeListener = this.mOrientationChangeListener;
        if (orientationChangeListener != null) {
            orientationChangeListener.onOrientationChange(orientation);
        }
    }

    private void reportStableStatusChange(boolean stable) {
        if (!this.isRegister) {
            return;
        }
        Log.debug(TAG, "stable=" + stable);
        StableListener stableListener = this.mStableListener;
        if (stableListener != null) {
            // The true callback fires on a stable event once more than 10 events have passed since
            // the last report, and the false one fires on an unstable event after more than 15;
            // any other event just counts. Counting happens only while a StableListener is set.
            if (stable && this.mStableCount > STABLE_MAX_COUNT) {
                stableListener.onStable(true);
                this.mStableCount = 0;
                this.mUnStableCount = 0;
            } else if (stable || this.mUnStableCount <= INSTABLE_MAX_COUNT) {
                this.mStableCount++;
                this.mUnStableCount++;
            } else {
                stableListener.onStable(false);
                this.mUnStableCount = 0;
                this.mStableCount = 0;
            }
        }
        if (stable) {
            // The notice fires when a stable event arrives more than mLongestStableTime
            // milliseconds after the run began; the run then restarts at that moment, so the
            // notice repeats while stability lasts. With 500 and a run begun at 1000, a stable
            // event at 1501 fires it.
            if (this.mLastStableTime != -1 && this.mStableTimeElapseListener != null && SystemClock.uptimeMillis() - this.mLastStableTime > this.mLongestStableTime) {
                this.mStableTimeElapseListener.onStable();
                this.mLastStableTime = -1;
            }
            if (this.mLastStableTime == -1) {
                this.mLastStableTime = SystemClock.uptimeMillis();
                return;
            }
            return;
        }
        this.mLastStableTime = -1;
    }

    public void setOrientationChangeListener(OrientationChangeListener orientationChangeListener) {
        this.mOrientationChangeListener = orientationChangeListener;
    }

    public void setStableListener(StableListener stableListener) {
        this.mStableListener = stableListener;
    }

    public void setStableTimeElapseListener(StableTimeElapseListener stableTimeElapseListener, long longestStableTime) {
        this.mStableTimeElapseListener = stableTimeElapseListener;
        this.mLongestStableTime = longestStableTime;
    }

    public void startListen() {
        Log.d(TAG, "startListen");
        if (this.isRegister) {
            Log.d(TAG, "startListen isRegister");
            return;
        }
        initIfNeed();
        this.mManager.registerListener(this, this.mSensorAccelerometer, 2);
        this.mManager.registerListener(this, this.mSensorGyroscope, 2);
        this.isRegister = true;
        this.mLastStableTime = -1;
    }

    public void stopListen() {
        Log.d(TAG, "stopListen");
        if (this.isRegister) {
            this.mManager.unregisterListener(this);
            this.isRegister = false;
            this.mLastStableTime = -1;
        }
    }
}
