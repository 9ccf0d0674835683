/*
 * Checks that ShakeDetector, once started with a listener, reads accelerometer events from the
 * system SensorManager and calls onShake only when a reading jumps well past the resting level.
 * The test drives everything itself: it registers a shadow accelerometer, then sends readings
 * through the shadow manager with the Robolectric clock moved forward between them. The detector
 * is one shared instance, so it is stopped both before and after the test.
 */
package app.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    /**
     * Moves the Robolectric clock 1500 ms forward before each reading, so every event comes later
     * than the one before it, then sends a reading with acceleration x on the X axis only, and 0
     * on Y and Z, to every listener on the manager.
     */
    private static void shake(ShadowSensorManager sensors, Sensor sensor, float x) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[]{x, 0, 0}).build();
        sensors.sendSensorEventToListeners(event);
    }

    @Test
    public void aSuddenRiseAboveTheSensitivityFiresOnShake() {
        // A service started by an earlier test may still hold the one detector, on its own sensor manager.
        ShakeDetector.getInstance().stop();
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        // The accelerometer is added to the shadow manager before start is called, so that the
        // detector has a sensor to listen to when it registers.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(sensor);
        // A one-element array serves as the counter because the anonymous listener below can only
        // capture effectively final locals.
        int[] shakes = {0};
        ShakeDetector.getInstance().start(context, new ShakeDetector.ShakeListener() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public int getSensitivity() {
                return 100;
            }

            @Override
            public void onShake() {
                shakes[0]++;
            }
        });

        // 9.8 is about what gravity alone gives at rest, so it must not count as a shake; the 25
        // that follows must count exactly once.
        shake(sensors, sensor, 9.8f);
        assertEquals(0, shakes[0]);
        shake(sensors, sensor, 25f);
        assertEquals(1, shakes[0]);
        ShakeDetector.getInstance().stop();
    }
}
