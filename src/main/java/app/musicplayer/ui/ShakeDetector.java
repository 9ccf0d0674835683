/*
 * Detects shakes from the accelerometer and reports them to one listener. start replaces the
 * listener on every call but registers with the sensor only once per instance; stop unregisters
 * and drops the shared instance, so the next getInstance creates a new detector. A reading is
 * processed at most once a second, and a shake is a rise in total acceleration since the previous
 * processed reading beyond a threshold from the listener's sensitivity.
 */
package app.musicplayer.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

public class ShakeDetector {

    private static ShakeDetector instance;
    private SensorManager sensorManager;
    private ShakeListener listener;
    /**
     * Starts at 0, so the first processed reading's difference is its whole magnitude.
     */
    private double lastMagnitude;
    /**
     * Holds the time of the last processed reading, not of the last detected shake; it is updated
     * whether or not a shake is found.
     */
    private long lastShakeTime;

    public interface ShakeListener {
        boolean isActive();
        int getSensitivity();
        void onShake();
    }

    public static ShakeDetector getInstance() {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                instance = new ShakeDetector();
            }
        }
        return instance;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        // With the instance dropped, a later getInstance builds a detector without a manager, so
        // its start registers again.
        instance = null;
    }

    public void start(Context context, ShakeListener shakeListener) {
        listener = shakeListener;
        // Registration happens only while sensorManager is null, so repeat starts on one instance
        // keep a single registration.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (listener == null || !listener.isActive()) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            // sample at most once per second
            if (now - lastShakeTime > 1000) {
                lastShakeTime = now;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                double magnitude = Math.sqrt(x * x + y * y + z * z);
                double diff = magnitude - lastMagnitude;
                lastMagnitude = magnitude;
                // The threshold is (200 - sensitivity) / 10 in m/s²: sensitivity 100 needs a rise
                // above 10, and 150 above 5. Only increases count, since a drop gives a negative
                // difference.
                if (diff > (200 - listener.getSensitivity()) / 10f) {
                    listener.onShake();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
