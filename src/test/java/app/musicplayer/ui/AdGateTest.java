/*
 * Checks that AdGate.showAdThenRun defers its action until the main looper runs queued work, and
 * then runs it exactly once.
 */
package app.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {

    @Test
    public void theActionRunsOnceAfterTheAdCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] runs = {0};

        AdGate.showAdThenRun(activity, () -> runs[0]++);
        assertEquals(0, runs[0]);
        // Idling the main looper runs the posted work, which is where the action fires in this
        // test.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, runs[0]);
    }
}
