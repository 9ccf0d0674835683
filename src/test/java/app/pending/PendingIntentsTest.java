/*
 * Checks that the PendingIntents helpers return immutable PendingIntents, that a second broadcast
 * request with the same request code and action gives back the same PendingIntent carrying the
 * newer extras, and that getActivityFor builds an activity intent.
 */
package app.pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PendingIntentsTest {

    @Test
    public void pendingIntentsAreImmutableAndTheLastExtrasWin() {
        Context context = RuntimeEnvironment.getApplication();
        PendingIntent first = PendingIntents.getBroadcast(context, 0, new Intent("play").putExtra("n", 1));
        PendingIntent second = PendingIntents.getBroadcast(context, 0, new Intent("play").putExtra("n", 2));

        assertTrue(second.isImmutable());
        // Intents with the same action match even when their extras differ, so both calls resolve
        // to one PendingIntent.
        assertEquals(first, second);
        // The saved intent holds n = 2, which means the second call replaced the extras of the
        // PendingIntent the first call made.
        assertEquals(2, Shadows.shadowOf(second).getSavedIntent().getIntExtra("n", 0));
        assertTrue(Shadows.shadowOf(PendingIntents.getActivityFor(context, Activity.class)).isActivity());
    }
}
