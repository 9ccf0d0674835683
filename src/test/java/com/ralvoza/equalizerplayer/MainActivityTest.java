/*
 * Robolectric tests of the main player screen against a running MusicService. setUp turns off the
 * SDK sandbox feature flags and grants permissions. It clears the static sleep timer state and
 * installs three songs. It then starts the service with shuffle and repeat off, opens the queue at
 * song 1 and waits until that song is current, and only then builds MainActivity. The helpers
 * advance the main looper in fixed slices; click also steps the now-playing panel's scroller.
 * Tests reach into fields of the activity, the service and EqEngine, some through
 * ReflectionHelpers, and check the effect of each control there.
 */
package com.ralvoza.equalizerplayer;

import static com.fenvaro.musicplayer5.ui.activity.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;


import audio.player.AudioPlayer;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.fenvaro.eqcompatlib.view.MyEQSeekBar;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.TestPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import unnamed.EditDialog;
import unnamed.EqEngine;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application, used both to send broadcasts and to reach system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TestMedia media;
    private MusicService service;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The embedded list pages launch like a device's (no SDK sandbox lookup, which Robolectric lacks).
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((name, flag) -> false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        // These statics persist across tests in one JVM, so a timer set by one test would
        // otherwise leak into the next.
        MusicService.sleepTimerActive = false;
        MusicService.sleepTimerMillis = 0L;
        media = TestMedia.install();
        // Alpha and Beta share 7 and album First, while Gamma alone has 8 and Second. The album
        // page tests rely on that split.
        media.addSong(1, "Alpha", "Ann", 7, "First", "/sdcard/Music/Alpha.mp3");
        media.addSong(2, "Beta", "Bob", 7, "First", "/sdcard/Music/Beta.mp3");
        media.addSong(3, "Gamma", "Cid", 8, "Second", "/sdcard/Music/Gamma.mp3");
        service = TestMedia.startService().get();
        // With shuffle and repeat off, next and previous follow the fixed order 1, 2, 3.
        service.setShuffleMode(0);
        service.setRepeatMode(0);
        service.open(new long[]{1, 2, 3}, 0);
        // Playback of id 1 must be confirmed before the activity reads the current song.
        waitFor(1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Each call advances the paused main looper clock by 500 ms and runs whatever becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void waitFor(long id) throws InterruptedException {
        // Polls up to 100 times. Each pass advances the looper by 100 ms and sleeps 10 ms of real
        // time so work off the main looper can progress. The final assert fails if the id never
        // arrives.
        for (int i = 0; i < 100 && service.getAudioId() != id; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(id, service.getAudioId());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void back() {
        // Only the key-down event is sent; it is enough to close the open page or overlay.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Clicks, and lets the now-playing panel's slide run to its end. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        // The scroller only moves when computeScroll runs, which normally happens while drawing.
        // Forty 20 ms frames give 800 ms for the slide to finish.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.slidingPanel.computeScroll();
        }
    }

    @Test
    public void eachTabOpensItsListInsideTheScreenAndBackClosesIt() {
        int[] tabs = {R.id.all_songs_button, R.id.main_activity_content_xueshi_lay, R.id.artist_tab_button,
                R.id.album_tab_button, R.id.extra_layout};
        for (int tab : tabs) {
            click(tab);
            // currentView -1 means a list page is open inside contentContainer, and 0 means no
            // page is open.
            assertEquals(-1, activity.currentView);
            assertEquals(1, activity.contentContainer.getChildCount());
            back();
            assertEquals(0, activity.currentView);
            assertEquals(0, activity.contentContainer.getChildCount());
        }

        click(R.id.all_songs_button);
        View songs = activity.contentContainer.getChildAt(0);
        // The GotoTrack broadcast for album 7 opens a second level, shown as currentView -2.
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.GotoTrack").putExtra("album", "7"));
        idle();
        assertEquals(-2, activity.currentView);
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.gotoback"));
        idle();
        assertEquals(-1, activity.currentView);
        assertEquals(1, activity.contentContainer.getChildCount());
        // Going back from the album level restores the same songs view instance, not a rebuilt
        // one.
        assertEquals(songs, activity.contentContainer.getChildAt(0));
    }

    @Test
    public void aSecondAlbumPageShowsItsOwnSongs() throws Exception {
        click(R.id.album_tab_button);
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.GotoTrack").putExtra("album", "7"));
        idle();
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.gotoback"));
        // The return and the second open are sent back to back. The page that ends up shown must
        // list only album 8's song.
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.GotoTrack").putExtra("album", "8"));
        TestPlayer.waitFor(() -> "Second||Play all|Gamma|Cid|3:00|".equals(texts(activity.albumView)));
    }

    @Test
    public void transportButtonsPlayPauseSkipAndSeekAndThePanelShowsTheSong() throws Exception {
        // The panel fields with these ids show the title, artist and duration of song 1.
        assertEquals("Alpha", text(R.id.artist_text));
        assertEquals("Ann", text(R.id.artistTV));
        assertEquals("3:00", text(R.id.dropDown));
        // album_art_button adds the current song to favorites and confirms with a toast.
        click(R.id.album_art_button);
        assertTrue(service.isFavorite(1));
        assertEquals(activity.getString(R.string.already_added_to_favorites), ShadowToast.getTextOfLatestToast());

        // Whether the song plays at this point is not fixed, so each toggle is compared with the
        // starting state.
        boolean playing = service.isPlayingNow();
        click(R.id.search_up);
        assertEquals(!playing, service.isPlayingNow());
        click(R.id.search_up);
        assertEquals(playing, service.isPlayingNow());

        // This control skips to the next song, id 2.
        click(R.id.bottom_half_activity_container_content_left);
        waitFor(2);
        idle();
        assertEquals("Beta", text(R.id.artist_text));
        assertEquals("Bob", text(R.id.artistTV));

        SeekBar progress = activity.findViewById(R.id.library_pager_header);
        // Reported as a user change. The assertion expects progress 500 to land at or past 90 000
        // ms, half of the 3:00 song.
        shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 500, true);
        idle();
        assertTrue(service.getCurrentPosition() >= 90_000);
        View prev = activity.findViewById(R.id.bottom_half);
        // Two repeat callbacks stand for holding the previous button; the second reports 2000 and
        // repeat count 1. The song stays on 2 but the position moves back below 75 000 ms.
        activity.onPrevRepeatListener.onRepeat(prev, 0, 0);
        activity.onPrevRepeatListener.onRepeat(prev, 2000, 1);
        idle();
        assertEquals(2, service.getAudioId());
        assertTrue(service.getCurrentPosition() < 75_000);
        // A single click while past the start restarts the song. A second click near the start
        // then goes back to song 1.
        activity.findViewById(R.id.bottom_half).performClick();
        idle();
        assertEquals(2, service.getAudioId());
        assertTrue(service.getCurrentPosition() < 1000);
        activity.findViewById(R.id.bottom_half).performClick();
        waitFor(1);
    }

    @Test
    public void theFirstSongChangeWithTheScreenUpPlaysTheSongAsked() throws Exception {
        service.pausePlayback();
        // As a song starts, the system does not report the music active yet.
        shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(false);
        // A second MainActivity is built over the one from setUp while music reads as inactive.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Position 1 of the queue is id 2, the song the screen must end up playing.
        service.open(new long[]{1, 2, 3}, 1);
        TestPlayer.waitFor(service::isPlayingNow);
        idle();
        assertEquals(2, service.getAudioId());
    }

    @Test
    public void shuffleAndRepeatButtonsCycleTheirModesWithTheirToasts() {
        click(R.id.imageView_bottom4);
        assertEquals(1, service.getShuffleMode());
        assertEquals(activity.getString(R.string.shuffle_on), ShadowToast.getTextOfLatestToast());
        click(R.id.imageView_bottom4);
        assertEquals(0, service.getShuffleMode());
        assertEquals(activity.getString(R.string.shuffle_off_notif), ShadowToast.getTextOfLatestToast());
        click(R.id.imageView_bottom4);
        // The third click turns shuffle on again, and disableShuffle(false) turns it back off.
        activity.disableShuffle(false);
        assertEquals(0, service.getShuffleMode());

        // Shuffle is turned on first so the repeat presses can show it being switched off.
        click(R.id.imageView_bottom4);
        click(R.id.font_size_preference_screen);
        // Repeat cycles 2, then 1, then 0. Reaching mode 1 also switches shuffle off.
        assertEquals(2, service.getRepeatMode());
        assertEquals(activity.getString(R.string.repeat_all_on), ShadowToast.getTextOfLatestToast());
        click(R.id.font_size_preference_screen);
        assertEquals(1, service.getRepeatMode());
        assertEquals(0, service.getShuffleMode());
        assertEquals(activity.getString(R.string.repeat_one_on), ShadowToast.getTextOfLatestToast());
        click(R.id.font_size_preference_screen);
        assertEquals(0, service.getRepeatMode());
        assertEquals(activity.getString(R.string.repeat_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOpenPanelsBandsPresetsBassVirtualizerAndBalanceReachTheEffects() {
        // Opening the panel turns the static eqEnabled flag on.
        click(R.id.bottom_button);
        assertTrue(MainActivity.eqEnabled);

        MyEQSeekBar band = activity.findViewById(R.id.band3);
        // Progress 75 on band 1 becomes level 750, a factor of 10. Bass (id 101) and virtualizer
        // (id 102) scale the same way, 40 to 400 and 60 to 600.
        band.progressListener.onProgressChanged(1, 75);
        assertEquals(750, EqEngine.getInstance().getBandLevel(1));
        activity.bassSeekBar.progressListener.onProgressChanged(101, 40);
        assertEquals(400, (int) ReflectionHelpers.getField(EqEngine.getInstance(), "bassStrength"));
        activity.bandSeekBar7.progressListener.onProgressChanged(102, 60);
        assertEquals(600, (int) ReflectionHelpers.getField(EqEngine.getInstance(), "virtualizerStrength"));

        click(R.id.current_song);
        ListView presets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.library_list);
        // The first preset, shown as Normal, sets band 0 to 300 and band 1 to 0.
        presets.performItemClick(null, 0, 0);
        assertEquals("Normal", text(R.id.current_song));
        assertEquals(300, EqEngine.getInstance().getBandLevel(0));
        assertEquals(0, EqEngine.getInstance().getBandLevel(1));

        SeekBar balance = activity.findViewById(R.id.seekBar);
        balance.setProgress(balance.getMax());
        // The MediaPlayer sits inside the service's private player field, so it is reached by
        // reflection.
        MediaPlayer player = ((AudioPlayer) ReflectionHelpers.getField(service, "player")).getMediaPlayer();
        // Balance at its maximum mutes the left channel and leaves the right at full volume.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0.01f);
        assertEquals(1f, shadowOf(player).getRightVolume(), 0.01f);
    }

    @Test
    public void theEffectsAreOnFromTheStartAsTheirSwitchShows() {
        // The engine is reset first, so the enabled flags checked below come from this run alone.
        EqEngine.getInstance().reset();
        click(R.id.bottom_button);
        activity.bassSeekBar.progressListener.onProgressChanged(101, 40);
        for (String effect : new String[]{"equalizer", "bassBoost", "virtualizer"}) {
            assertTrue(effect, ((AudioEffect) ReflectionHelpers.getField(EqEngine.getInstance(), effect)).getEnabled());
        }
    }

    @Test
    public void theRoomButtonOpensTheReverbRoomPopup() {
        click(R.id.bottom_button);
        click(R.id.room_button);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theVisualizerPopupStaysUpPastItsControlsHideDelay() {
        click(R.id.equalizerButton);
        // Four seconds passes the delay after which the controls hide. The popup must still be
        // showing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.visualizerPopup.isShowing());
    }

    @Test
    public void theSleepTimerMenuSetsAnAlarmThatStopsTheService() {
        ListView menu = activity.findViewById(R.id.album_playlists_list);
        // The second menu row opens the timer choice dialog, and its second entry picks 15
        // minutes.
        menu.performItemClick(null, 1, 1);
        idle();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(15 * 60_000L, MusicService.sleepTimerMillis);
        assertTrue(MusicService.sleepTimerActive);
        // The pending intent of the next scheduled alarm must carry the service's sleep timer exit
        // action.
        Intent alarm = shadowOf(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("cn.voilet.musicplaypro.musicservicecommand.sleeptimer_exit", alarm.getAction());
    }

    @Test
    public void theQueueOverlayOpensOverThePanelAndClosesByTapOrBack() {
        click(R.id.bottom_button);
        // The view count is taken after the panel opens, so the queue overlay shows up as exactly
        // one extra child.
        int panelViews = activity.contentFrame.getChildCount();
        click(R.id.close_button);
        assertTrue(activity.isExpanded);
        assertEquals(panelViews + 1, activity.contentFrame.getChildCount());
        click(R.id.album_art_icon_inner);
        assertFalse(activity.isExpanded);
        assertEquals(panelViews, activity.contentFrame.getChildCount());

        click(R.id.close_button);
        // Back closes the overlay and leaves the equalizer on.
        back();
        assertFalse(activity.isExpanded);
        assertEquals(panelViews, activity.contentFrame.getChildCount());
        assertTrue(MainActivity.eqEnabled);
    }

    @Test
    public void theOpenPanelShowsTheLyricsOfTheSongsLyricFile() throws Exception {
        // The lyric file is named after the song's title inside lrcDir. Its timestamps are
        // stripped from the lines shown.
        File lyrics = new File(MainActivity.lrcDir, "Alpha.lrc");
        lyrics.getParentFile().mkdirs();
        Files.write(lyrics.toPath(), "[00:01.00]Morning light\n[00:05.50]Over the hills\n".getBytes(StandardCharsets.UTF_8));
        click(R.id.bottom_button);
        // Up to 50 passes of a 20 ms real sleep plus a looper idle, until the lyric lines appear.
        for (int i = 0; i < 50 && activity.lyricView.lineAdapter.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(Arrays.asList("Morning light", "Over the hills"), activity.lyricView.lineAdapter);
        // The single-line view must show one of the parsed lines.
        assertTrue(activity.lyricView.lineAdapter.contains(activity.oneLyricView.getText().toString()));
    }

    @Test
    public void theMoreMenuEditsTheSongsTagsAndDeletesItAfterConfirming() {
        click(R.id.imageView_activity_container_title_left_more);
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.menu_edit_tags));
        EditDialog edit = (EditDialog) ShadowDialog.getLatestDialog();
        // After the new title is typed, the fourth child of the field's parent is clicked to save
        // it.
        edit.titleEdit.setText("Alpha Two");
        ((ViewGroup) edit.titleEdit.getParent()).getChildAt(3).performClick();
        idle();
        assertFalse(edit.isShowing());
        // The title changes in the media store while the artist stays as it was.
        try (Cursor song = media.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"title", "artist"}, "_id=1", null, null)) {
            song.moveToFirst();
            assertEquals("Alpha Two", song.getString(0));
            assertEquals("Ann", song.getString(1));
        }

        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.menu_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog alone deletes nothing; the count drops only after the positive
        // button.
        assertEquals(3, media.count("audio"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, media.count("audio"));
    }

    @Test
    public void anAudioFileOpenedWithThePlayerPlays() throws Exception {
        // The path contains spaces. The test expects the service to end up playing this file.
        File file = new File("/sdcard/Download/Paper Moon Road.mp3");
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/mpeg")).setup();
        // Both the service's path and its playing state are polled, since the song switch does not
        // finish at once.
        TestPlayer.waitFor(() -> file.getPath().equals(service.getPath()) && service.isPlayingNow());
        // the old song is stopped; the floating players are not closed
        assertFalse(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.remove_success)));
    }
}
