/*
 * A Robolectric test of the settings host activity, which must put a SettingsFragment into its
 * container on setup and finish when its back broadcast arrives.
 */
package com.ralvoza.equalizerplayer.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenvaro.musicplayer5.fragment.SettingsFragment;
import com.ralvoza.equalizerplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void showsTheSettingsAndClosesOnTheBackBroadcast() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        assertFalse(activity.isFinishing());

        // Robolectric delivers the broadcast through the main looper, so it is idled before the
        // finishing check.
        activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.gotoback_settings"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
