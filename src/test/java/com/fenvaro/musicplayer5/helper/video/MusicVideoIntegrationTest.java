/*
 * Builds a two-clip video playlist and hands it to the ad config's play-as-audio entry point. It
 * then waits for the music service started by TestPlayer to play the chosen clip. It checks that
 * the clips went into PlaybackController's queue as songs, with the expected type and play mode.
 */
package com.fenvaro.musicplayer5.helper.video;

import static org.junit.Assert.assertEquals;

import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.service.TestPlayer;
import com.fenvaro.videoplayer.model.VideoPlaylist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.player2.ConfigProvider;
import app.playlist.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class MusicVideoIntegrationTest {
    private TestPlayer player;

    @Before
    public void start() throws Exception {
        player = new TestPlayer();
    }

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void videoPlaylistPlaysAsAudioFromItsPosition() throws Exception {
        List<VideoItem> videos = new ArrayList<>();
        for (String title : new String[]{"Clip one", "Clip two"}) {
            VideoItem video = new VideoItem();
            // Ids run 100 and 101 because the list size is 0 and then 1 when each item is made.
            video.setId(videos.size() + 100);
            video.setTitle(title);
            video.setPath("/sdcard/Movies/" + title + ".mp4");
            video.setDuration(60_000);
            videos.add(video);
        }
        // The VideoPlaylist's second argument selects the start item: 1 is Clip two, which the
        // wait below expects to be playing.
        ConfigProvider.getInstance().getAdConfig().playAsAudio(player.context, new VideoPlaylist(videos, 1, 2));
        TestPlayer.waitFor(() -> "Clip two".equals(TestPlayer.title()) && player.service.isPlayingNow());
        assertEquals(7, PlaybackController.getCurrentSong().getType());
        assertEquals(1, PlaybackController.getPlayMode());
        // Both clips are queued, not only the starting one.
        assertEquals(2, PlaybackController.getPlayQueue().size());
    }
}
