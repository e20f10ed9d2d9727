/*
 * Turns raw accelerometer and gyroscope events into two callbacks: a device rotation snapped to 0,
 * 90, 180 or 270, and a stable/unstable flag. start() looks up both sensors and registers this
 * object. After that, onSensorChanged sends accelerometer samples through the low-pass filter and
 * angle checks in processAccelerometer, while both sensors feed a per-sample stability flag into
 * updateStable. The filter state, hit counter and stable-frame counter carry over from event to
 * event until a confirmed rotation resets them, and stop() unregisters both sensors.
 */
package app.ai;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor gyroscope;
    private boolean registered = false;

    /**
     * Zero means the filter has no seed sample yet, so the next accelerometer event only seeds it.
     */
    private long lastAccelTimestamp = 0;
    private float lastX = 0f, lastY = 0f, lastZ = 0f;
    /**
     * Counts consecutive samples that snapped to the same angle as lastOrientation.
     */
    private int orientationHits = 0;
    private int lastOrientation = 0;

    /**
     * Zero means there is no earlier gyroscope sample to take an interval from.
     */
    private long lastGyroTimestamp = 0;
    /**
     * Counts the stable samples from either sensor since the last report.
     */
    private int stableFrames = 0;

    private OrientationListener orientationListener;
    private StableListener stableListener;

    public interface OrientationListener { void onOrientationChange(int angle); }
    public interface StableListener { void onStable(boolean stable); }

    public OrientationSensor(Context context) { this.context = context; }

    private void initSensors() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * A magnitude close to gravity, between 9.0 and 10.7, means no extra acceleration is acting on
     * the device.
     */
    private boolean isGravity(double norm) { return 9.0 < norm && norm < 10.7f; }
    /**
     * The threshold is in milliradians turned per sample interval, matching the 1E3 scaling in
     * onSensorChanged.
     */
    private boolean isRotationSlow(double norm) { return norm < 15; }
    private double magnitude(float x, float y, float z) {
        return Math.sqrt(x*x + y*y + z*z);
    }

    private void processAccelerometer(SensorEvent event) {
        float ax = event.values[0];
        float ay = event.values[1];
        float az = event.values[2];
        long ts = event.timestamp;
        if (lastAccelTimestamp == 0) {
            lastX = ax; lastY = ay; lastZ = az;
            lastAccelTimestamp = ts; return;
        }
        // Timestamps are in nanoseconds, so dt is in milliseconds; with 60 ms between samples
        // alpha is 60/260 ≈ 0.23, so each sample moves the filtered value about a quarter of the
        // way.
        float dt = (ts - lastAccelTimestamp) * 1e-6f;
        // low-pass filter of the acceleration
        float alpha = dt / (200f + dt);
        float filteredX = lastX + alpha * (ax - lastX);
        float filteredY = lastY + alpha * (ay - lastY);
        float filteredZ = lastZ + alpha * (az - lastZ);

        float normZ = (float) Math.sqrt(filteredX*filteredX + filteredY*filteredY + filteredZ*filteredZ);
        // This is the tilt out of the screen plane in degrees; 57.29... converts radians to
        // degrees.
        int angleXZ = (int)Math.round(Math.asin(filteredZ/normZ) * 57.295780181884766);
        // When the magnitude or the tilt is out of range, the streak is dropped and the filter
        // state and timestamp are left untouched.
        if (normZ > 13.8 || normZ < 5.8) orientationHits = 0;
        else {
            if (angleXZ <= -40 || Math.abs(angleXZ) > 80) { orientationHits = 0; return; }
            int angleXY = (int)Math.round(-Math.atan2(-filteredX,filteredY) * 57.295780181884766);
            if (angleXY < 0) angleXY += 360;
            // snap to the nearest multiple of 90 degrees
            int newOrien = (angleXY + 45) / 90 * 90 % 360;
            // A snap is accepted only within 25° of the snapped angle. The second test covers
            // wraparound: 350 against 0 differs by 350, but 360 - 350 = 10 passes.
            if (Math.abs(newOrien - angleXY) < 25 || 360 - Math.abs(newOrien - angleXY) < 25) {
                if (orientationHits == 0) { lastOrientation = newOrien; orientationHits++; }
                else if (lastOrientation == newOrien) orientationHits++;
                else orientationHits = 0;
            } else { orientationHits = 0; }

            // Six matching samples in a row confirm the rotation. The filter and timestamp are
            // then cleared, so the next event seeds a fresh run.
            if (orientationHits > 5) {
                lastOrientation = newOrien; orientationHits = 0; notifyOrientation(newOrien);
                lastX = lastY = lastZ = 0; lastAccelTimestamp = 0;
                orientationHits = 0; lastOrientation = 0;
            } else {
                lastX = filteredX; lastY = filteredY; lastZ = filteredZ;
                lastAccelTimestamp = ts;
            }
        }
    }

    private void notifyOrientation(int orientation) {
        if (orientationListener != null) orientationListener.onOrientationChange(orientation);
    }

    private void updateStable(boolean hasStable) {
        if (!registered) return;
        if (null != stableListener) {
            // A true report needs the counter above 10, so the 12th stable event in a row fires
            // it. Any unstable event reports false at once, and samples from both sensors share
            // this counter.
            if (hasStable && stableFrames > 10) {
                stableListener.onStable(true);
                stableFrames = 0;
            } else if (!hasStable) {
                stableListener.onStable(false);
                stableFrames = 0;
            } else {
                stableFrames++;
            }
        }
    }

    // 外部 API
    public void setOrientationListener(OrientationListener l) { this.orientationListener = l; }
    public void setStableListener(StableListener l) { this.stableListener = l; }

    public void start() {
        initSensors();
        // Both sensors are registered at UI rate, and stop() removes both with a single
        // unregisterListener call.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_UI);
        registered = true;
    }

    public void stop() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean hasStable = false;
        final Sensor sensor = event.sensor;
        if (sensor == accelerometer) {
            double norm = magnitude(event.values[0], event.values[1], event.values[2]);
            processAccelerometer(event);
            hasStable = isGravity(norm);
        } else if (sensor == gyroscope) {
            // The first gyroscope event only records its timestamp and is reported as unstable.
            if (lastGyroTimestamp != 0) {
                // Rate in rad/s times the interval in seconds gives the angle turned, and 1E3
                // turns it into milliradians; for example, 0.1 rad/s over 0.06 s gives 6, which
                // counts as slow.
                float dt = (event.timestamp - lastGyroTimestamp) * 1.0E-9f;
                float dx = event.values[0] * dt;
                float dy = event.values[1] * dt;
                float dz = event.values[2] * dt;
                double norm = magnitude(dx, dy, dz) * 1E3d;
                hasStable = isRotationSlow(norm);
            }
            lastGyroTimestamp = event.timestamp;
        }
        updateStable(hasStable);
    }
}
