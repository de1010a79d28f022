/*
 * Turns the default orientation sensor's azimuth into heading callbacks. start registers at UI
 * rate and stop unregisters, so events arrive only between the two. Each event is compared with
 * the last reported heading, and only moves beyond one degree reach the listener, which must be
 * set before start because it is called without a null check.
 */
package net.evnezo.trip.modules.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device heading (degrees around the vertical axis) from the orientation sensor while
 * started.
 */
public class MyOrientationListener implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private OnOrientationListener mOnOrientationListener;
    /**
     * Last heading passed on, starting at 0, so a first reading of 0.5 is not reported.
     */
    private float lastX;

    public MyOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void start() {
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Azimuth in degrees, 0 to 360.
        float x = event.values[0];
        // Changes under a degree since the last report are sensor noise and are not reported.
        if (Math.abs(x - lastX) > 1.0) {
            mOnOrientationListener.onOrientationChanged(x);
            // Updated only on a report, so slow drift adds up: 10.0, then 10.6 (skipped), then
            // 11.2 is reported. Crossing north, 359.5 to 0.5, differs by 359 and is reported.
            lastX = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        mOnOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
