/*
 * Starts playback on Alpha through TestPlayer, opens the lock screen, and checks that its title
 * follows the playing song. Its next and play buttons must control the service while the activity
 * stays open.
 */
package com.fenvaro.musicplayer5.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.fenvaro.musicplayer5.service.TestPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.voilet.musicplaypro.R;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private TestPlayer player;

    @Before
    public void play() throws Exception {
        player = new TestPlayer();
        player.send("PLAY_ACTION");
    }

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void showsThePlayingSongAndItsButtonsControlIt() throws Exception {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title line joins the song title and artist with a dash.
        assertEquals("Alpha-Ann", title.getText().toString());
        activity.findViewById(R.id.iv_next).performClick();
        TestPlayer.waitFor(() -> "Beta-Ann".equals(title.getText().toString()));
        // The play button toggles, so with Alpha playing it must pause.
        activity.findViewById(R.id.iv_play).performClick();
        TestPlayer.waitFor(() -> !player.service.isPlayingNow());
        assertFalse(activity.isFinishing());
    }
}
