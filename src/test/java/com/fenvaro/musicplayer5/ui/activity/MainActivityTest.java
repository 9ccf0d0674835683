/*
 * Robolectric end-to-end tests of the main screen against a fake media store holding two songs.
 * setUp inserts the songs and grants storage; each test reaches the main screen through the start
 * page and drives clicks, drags and keys. The static helpers lay views out, flatten their text and
 * poll the main looper until a condition holds, and other test classes reuse several of them.
 * Tests that need playback create the music service into the field so tearDown can destroy it;
 * tearDown also clears the shared play queue.
 */
package com.fenvaro.musicplayer5.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import android.app.AlertDialog;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.fragment.QueueFragment;
import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.model.MusicInfo;
import com.fenvaro.musicplayer5.repository.PlaylistRepository;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.fenvaro.letterindex.LetterIndexView;
import com.fenvaro.musicaudioeffect.activity.EffectAdjustTenActivityTest;
import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musicbase.tempo.TempoFragmentTest;
import com.fenvaro.musicplayer5.helper.VolumeOverlay;
import com.ralvoza.equalizerplayer.TestMedia;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import app.audio.effect.store.PresetStore;
import app.audio.effect.util.EffectPrefs;
import app.audio.effect.util.EffectState;
import app.data.query.MusicLoader;
import app.musicplayer.ui.PlayerSettings;
import app.musicplayer.ui.SortSettings;
import app.pending.PendingIntents;
import app.player.FloatingPlayerView;
import audio.player.AudioPlayer;
import lib.music.data.media.store.model.Playlist;
import lib.music.data.media.store.model.Song;

import cn.voilet.musicplaypro.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stays null unless a test creates the service; JUnit makes a fresh instance per test, so this
     * field never carries a service into the next test.
     */
    private ServiceController<MusicService> service;

    @After
    public void emptyQueue() {
        if (service != null) service.destroy();
        // The queue manager is a shared singleton, so a queue left by one test would otherwise
        // show up in the next.
        PlayQueueManager.getInstance().setQueue(null);
    }

    @Before
    public void songs() {
        Context context = RuntimeEnvironment.getApplication();
        // The two songs differ in title, artist, album and folder, so each tab has two distinct
        // entries; Hill occurs in the second song's title, album and folder.
        insert(context, "Blue Road", "Ann", "Roads", "Music/");
        insert(context, "Green Hill", "Bob", "Hills", "Music/Hill/");
        grantStorage();
    }

    /**
     * Both the newer audio permission and the older storage ones are granted, so whichever one the
     * app checks is held.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void insert(Context context, String title, String artist, String album, String folder) {
        insert(context, title, artist, album, folder, ".mp3");
    }

    /**
     * Builds one media store row; the title key comes from the store's own key function, as it
     * would for a real row.
     */
    public static void insert(Context context, String title, String artist, String album, String folder, String type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.TITLE_KEY, MediaStore.Audio.keyFor(title));
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, folder);
        // The file name is title plus type, e.g. Blue Road.mp3.
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + type);
        // Every song lasts 200000 ms, that is 200 s.
        values.put(MediaStore.Audio.Media.DURATION, 200_000);
        // Masking with 0xffff keeps each id in 0..65535 and non-negative, and the same album or
        // artist name always yields the same id.
        values.put(MediaStore.Audio.Media.ALBUM_ID, album.hashCode() & 0xffff);
        values.put(MediaStore.Audio.Media.ARTIST_ID, artist.hashCode() & 0xffff);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Flattens a view tree into text, with each TextView's text followed by a bar. A TextView
     * counts even when hidden, but a ViewGroup that is not visible contributes nothing. A visible
     * layout holding TextViews A and B gives A|B|.
     */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Polls up to 200 times. Each round advances the main looper's clock by 50 ms and sleeps 10 ms
     * of real time for background threads, so at most 10 s of looper time passes. On failure, the
     * assert message is the text of the given view.
     */
    static void waitFor(BooleanSupplier done, View shown) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(texts(shown), done.getAsBoolean());
    }

    /**
     * Same polling as above, but the failure message carries no view text.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the app's start to apply the saved night mode, which would recreate a screen built before it. */
    static void nightModeSettled() throws InterruptedException {
        // Waits up to 300 rounds of 10 ms, 3 s in all, for the default night mode to become the
        // day mode; it returns without failing if it never does.
        for (int i = 0; i < 300 && AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * The start page must finish itself and start the main screen. The main screen is then built
     * from that same intent, and its container is laid out at 1080 by 1920 so the lists bind rows.
     */
    static MainActivity start() throws InterruptedException {
        nightModeSettled();
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.main_container).layout(0, 0, 1080, 1920);
        return main;
    }

    private static String open(MainActivity main, int tab) throws InterruptedException {
        // Hill appears under every tab: in the title Green Hill, the album Hills and the folder
        // Music/Hill/.
        return open(main, tab, "Hill");
    }

    static String open(MainActivity main, int tab, String expected) throws InterruptedException {
        main.findViewById(tab).performClick();
        return shown(main.findViewById(R.id.main_container), expected);
    }

    /** Lays the view out until it shows the expected text, and returns what it shows. */
    static String shown(View view, String expected) throws InterruptedException {
        // Each poll measures and lays out at 1080 by 1920 again, since data that arrives later
        // only becomes rows after another layout pass.
        waitFor(() -> {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            return texts(view).contains(expected);
        }, view);
        return texts(view);
    }

    @Test
    public void albumArtistAndFolderTabsListWhatTheSongsHold() throws Exception {
        // Each tab waits for the second song's entry, then checks that the first song's entry
        // shows beside it; a fresh main screen is started for each tab.
        assertTrue(open(start(), R.id.item_album, "Hills").contains("Roads"));
        assertTrue(open(start(), R.id.item_artist, "Bob").contains("Ann"));
        assertTrue(open(start(), R.id.item_folder, "Hill").contains("Music"));
    }

    @Test
    public void searchListsTheMatchingSong() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.iv_menu2).performClick();
        EditText field = main.findViewById(R.id.et_search);
        field.setText("green");
        // The search action runs the query; the result must show Green Hill and not Blue Road.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(!shown(main.findViewById(R.id.main_container), "Green Hill").contains("Blue Road"));
    }

    @Test
    public void theQueueListsRemovesAndClears() throws Exception {
        List<Song> songs = MusicLoader.getAllSongs(RuntimeEnvironment.getApplication());
        // The queue is set before the main screen starts and holds both songs.
        PlayQueueManager.getInstance().setQueue(new MusicInfo(songs, 1));
        MainActivity main = start();
        main.findViewById(R.id.iv_queue).performClick();
        ShadowLooper.idleMainLooper();
        QueueFragment queue = (QueueFragment) main.getSupportFragmentManager().findFragmentByTag("QueueFragment");
        View sheet = queue.getDialog().getWindow().getDecorView();
        RecyclerView rows = sheet.findViewById(R.id.rv_track);
        // A measure spec of 0 is unspecified mode, so the rows take their natural size before
        // being laid out at 1080 by 1920.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertTrue(texts(sheet), texts(sheet).contains("(2)") && texts(sheet).contains("Blue Road"));

        // Closing the first row leaves one song, Green Hill, which must then be the current song,
        // with the count down to (1).
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_close).performClick();
        assertEquals(1, PlaybackController.getPlayQueue().size());
        assertEquals("Green Hill", PlaybackController.getCurrentSong().getTitle());
        assertTrue(texts(sheet).contains("(1)"));

        sheet.findViewById(R.id.iv_clear_queue).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PlaybackController.getPlayQueue().isEmpty());
    }

    /**
     * Idles the looper so the child dialog fragment's transaction has run, then measures the
     * dialog window's decor unspecified and lays it out at 1080 by 1920.
     */
    static View sheet(Fragment host, String tag) {
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
        sheet.measure(0, 0);
        sheet.layout(0, 0, 1080, 1920);
        return sheet;
    }

    private static boolean listed(Context context, String name) {
        for (Playlist playlist : PlaylistRepository.getPlaylists(context, false)) {
            if (name.equals(playlist.getName())) return true;
        }
        return false;
    }

    @Test
    public void aPlaylistIsMadeFilledFromTheSongsTabAndDeleted() throws Exception {
        MainActivity main = start();
        // Waiting for the recently added entry makes sure the playlist tab has loaded before its
        // create button is used.
        open(main, R.id.item_playlist, main.getString(R.string.music_eq_recently_added));
        Fragment playlists = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        playlists.getView().findViewById(R.id.iv_menu1).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.playlist)).setText("Road");
        create.findViewById(R.id.save).performClick();
        ViewGroup container = main.findViewById(R.id.main_container);
        // Waits until the new playlist Road is listed.
        waitFor(() -> texts(container).contains("Road"));

        // Popping the back stack leaves the playlist tab so the songs tab can be opened.
        main.getSupportFragmentManager().popBackStackImmediate();
        open(main, R.id.item_track);
        Fragment tracks = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        tracks.getView().findViewById(R.id.iv_bulk).performClick();
        View bulk = sheet(tracks, "TrackBulkDialogFragment");
        bulk.findViewById(R.id.checkLayout).performClick();
        // The add button opens the add-to-playlist sheet as a child of the bulk sheet, which is
        // why it is looked up on the bulk fragment.
        bulk.findViewById(R.id.btn_add_playlist).performClick();
        Fragment bulkFragment = tracks.getChildFragmentManager().findFragmentByTag("TrackBulkDialogFragment");
        // The sheet is looked up and laid out on every poll until Road appears in it.
        waitFor(() -> texts(sheet(bulkFragment, "Add2PlaylistDialogFragment")).contains("Road"));
        RecyclerView rows = sheet(bulkFragment, "Add2PlaylistDialogFragment").findViewById(R.id.rv_playlist);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicking the Road row adds the selected songs; the loop below then expects two song
            // ids in Road.
            if (texts(rows.getChildAt(i)).contains("Road")) rows.getChildAt(i).performClick();
        }
        for (Playlist playlist : PlaylistRepository.getPlaylists(main, false)) {
            if ("Road".equals(playlist.getName())) assertEquals(2, playlist.getSongIds().length);
        }

        main.getSupportFragmentManager().popBackStackImmediate();
        open(main, R.id.item_playlist, "Road");
        playlists = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        playlists.getView().findViewById(R.id.iv_menu2).performClick();
        // An effectively final copy, since the lambda below cannot capture playlists, which is
        // reassigned above.
        Fragment host = playlists;
        waitFor(() -> texts(sheet(host, "PlaylistBulkDialogFragment")).contains("Road"));
        View pick = sheet(playlists, "PlaylistBulkDialogFragment");
        pick.findViewById(R.id.checkLayout).performClick();
        pick.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!listed(main, "Road"));
    }

    @Test
    public void thePlayerControlsDriveTheServiceAndTheScreenFollows() throws Exception {
        // Every media source reports 200000 ms and a 0 ms delay, so the shadow player can prepare
        // each song.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        // The service is created, and playback started, before the main screen is built; the
        // screen must then show the playing title.
        service = Robolectric.buildService(MusicService.class).create();
        List<Song> songs = MusicLoader.getAllSongs(RuntimeEnvironment.getApplication());
        PlaybackController.playList(songs, 0);
        MainActivity main = start();
        TextView title = main.findViewById(R.id.tv_music);
        // The failure message here is the whole window's text.
        waitFor(() -> songs.get(0).getTitle().contentEquals(title.getText()), main.getWindow().getDecorView());

        main.findViewById(R.id.iv_next).performClick();
        waitFor(() -> songs.get(1).getTitle().contentEquals(title.getText()));
        main.findViewById(R.id.iv_prev).performClick();
        waitFor(() -> songs.get(0).getTitle().contentEquals(title.getText()));
        // The play button is checked by a flip of the playing flag rather than by a fixed state.
        boolean playing = PlaybackController.isPlaying();
        main.findViewById(R.id.iv_play).performClick();
        waitFor(() -> PlaybackController.isPlaying() != playing);
        int mode = PlaybackController.getPlayMode();
        main.findViewById(R.id.iv_play_mode).performClick();
        // The play mode cycles through four values, e.g. 3 goes back to 0.
        assertEquals((mode + 1) % 4, PlaybackController.getPlayMode());
    }

    @Test
    public void bulkDeleteRemovesTheSongsFromTheStoreAndTheList() throws Exception {
        MainActivity main = start();
        open(main, R.id.item_track);
        Fragment tracks = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        tracks.getView().findViewById(R.id.iv_bulk).performClick();
        View bulk = sheet(tracks, "TrackBulkDialogFragment");
        bulk.findViewById(R.id.checkLayout).performClick();
        // After checkLayout is clicked, delete must empty the media store, and the list must drop
        // Blue Road.
        bulk.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MusicLoader.getAllSongs(main).isEmpty());
        ViewGroup container = main.findViewById(R.id.main_container);
        waitFor(() -> !texts(container).contains("Blue Road"), container);
    }

    @Test
    public void theEffectPanelSwitchesSetsAReverbAndAppliesAPreset() throws Exception {
        MainActivity main = start();
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Fragment play = main.getSupportFragmentManager().findFragmentById(R.id.play_container);
        View panel = play.getView();
        boolean was = EffectState.getInstance().enabled;
        panel.findViewById(R.id.iv_effect_switch).performClick();
        assertEquals(!was, EffectState.getInstance().enabled);
        // If the effect was on, the second click turns it back on, leaving the state as it found
        // it.
        if (was) panel.findViewById(R.id.iv_effect_switch).performClick();

        panel.findViewById(R.id.reverb_m_hall).performClick();
        // The hall reverb button saves 4; a second tap on it saves 0 again.
        assertEquals(4, EffectPrefs.getReverb(main));
        panel.findViewById(R.id.reverb_m_hall).performClick();
        assertEquals(0, EffectPrefs.getReverb(main));

        panel.findViewById(R.id.tv_preset).performClick();
        RecyclerView rows = sheet(play, "PresetFragment").findViewById(R.id.rv_preset);
        View row = rows.findViewHolderForAdapterPosition(2).itemView;
        // texts ends with a bar, which is why the panel's label is compared with a bar added.
        String name = texts(row);
        row.performClick();
        assertEquals(name, ((TextView) panel.findViewById(R.id.tv_preset)).getText() + "|");
        // The chosen preset's bands must become the saved bands, matched against row 2 of the
        // preset store.
        assertArrayEquals(new PresetStore(main).loadAll().get(2).getBands(), EffectPrefs.getEqBands(main));
    }

    /**
     * Lays the band out at 100 by 600 and turns the fractions into y, so 0.5 to 0.3 drags from 300
     * up to 180.
     */
    private static void drag(View band, float from, float to) {
        band.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        band.layout(0, 0, 100, 600);
        EffectAdjustTenActivityTest.drag(band, 600 * from, 600 * to);
    }

    @Test
    public void aSavedPresetKeepsItsBandsWhenABandIsDraggedAfterTheSave() throws Exception {
        MainActivity main = start();
        Fragment play = main.getSupportFragmentManager().findFragmentById(R.id.play_container);
        View panel = play.getView();
        panel.findViewById(R.id.iv_effect_switch).performClick();
        drag(panel.findViewById(R.id.sb_eq1), 0.5f, 0.3f);
        // Bands as saved after the first drag, which the preset created below takes on.
        int[] saved = EffectPrefs.getEqBands(main);

        panel.findViewById(R.id.tv_preset).performClick();
        sheet(play, "PresetFragment").findViewById(R.id.iv_menu1).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.rename_etv)).setText("Mine");
        name.findViewById(R.id.save).performClick();
        // Dragging from 30% down to 70% after the save must lower the first saved band below its
        // stored value.
        drag(panel.findViewById(R.id.sb_eq1), 0.3f, 0.7f);
        assertTrue(EffectPrefs.getEqBands(main)[0] < saved[0]);

        panel.findViewById(R.id.tv_preset).performClick();
        RecyclerView rows = sheet(play, "PresetFragment").findViewById(R.id.rv_preset);
        // The last row is picked as the newly saved preset, and it must restore the bands it was
        // saved with.
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.performClick();
        assertArrayEquals(saved, EffectPrefs.getEqBands(main));
    }

    @Test
    public void theNotificationsExitClosesTheMainScreenWithoutStartingAnother() throws Exception {
        service = Robolectric.buildService(MusicService.class).create();
        MainActivity main = start();
        // Sends the broadcast behind the notification's exit action.
        PendingIntents.getBroadcastFor(main, "cn.voilet.musicplaypro.EXIT_ACTION").send();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        // No next activity, or one that is not the main screen, both pass.
        assertTrue(String.valueOf(next), next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /**
     * Depth-first search for the first TextView whose text equals text; returns null when there is
     * none.
     */
    public static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theSleepTimerPausesPlaybackWhenItEnds() throws Exception {
        // Songs last one hour, so playback does not end on its own within the 11 minutes idled
        // below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        service = Robolectric.buildService(MusicService.class).create();
        PlaybackController.playList(MusicLoader.getAllSongs(RuntimeEnvironment.getApplication()), 0);
        MainActivity main = start();
        waitFor(() -> PlaybackController.getCurrentSong() != null);
        // Starts playback when it is not already running.
        if (!PlaybackController.isPlaying()) PlaybackController.playOrPause();
        waitFor(PlaybackController::isPlaying);
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_sleep_timer, 0);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        // Picks the 10-minute option by its formatted label.
        withText(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.mp5_minutes, 10)).performClick();
        // After 9 minutes the timer has not fired yet; 2 more make 11, past its end, so playback
        // must then be paused.
        ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
        assertTrue(PlaybackController.isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertTrue(!PlaybackController.isPlaying());
    }

    @Test
    public void theFloatingPlayerBoxAsksForTheOverlayFirstThenTurnsItOn() throws Exception {
        MainActivity main = start();
        CheckBox box = main.findViewById(R.id.cb_slide_music);
        box.performClick();
        // Without overlay permission the box stays off, the setting stays off and the permission
        // screen is started.
        assertTrue(!box.isChecked() && !PlayerSettings.getInstance().floatingOpen);
        assertEquals(SuspensionPermissionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        box.performClick();
        assertTrue(box.isChecked() && PlayerSettings.getInstance().floatingOpen);
    }

    /**
     * Runs with the media player shadow from the tempo fragment tests, so the player's playback
     * params can be read back.
     */
    @Test
    @Config(shadows = TempoFragmentTest.ParamsMediaPlayer.class)
    public void theTempoBarsSetSpeedAndPitchOnThePlayingSong() throws Exception {
        service = TestMedia.startService();
        PlaybackController.playList(MusicLoader.getAllSongs(RuntimeEnvironment.getApplication()), 0);
        MainActivity main = start();
        waitFor(() -> PlaybackController.getCurrentSong() != null);
        if (!PlaybackController.isPlaying()) PlaybackController.playOrPause();
        waitFor(PlaybackController::isPlaying);
        main.findViewById(R.id.iv_speed).performClick();
        ShadowLooper.idleMainLooper();
        View panel = main.getSupportFragmentManager().findFragmentByTag("TempoDialogFragment").getView();
        // Pitch bar at 7 and tempo bar at 3 must give speed 1.2 and pitch 0.8 on the player.
        TempoFragmentTest.dragTo(panel.findViewById(R.id.pitch_seek_bar), 7);
        TempoFragmentTest.dragTo(panel.findViewById(R.id.tempo_seek_bar), 3);
        // Reads the service's private player field by reflection to reach its MediaPlayer.
        MediaPlayer player = ((AudioPlayer) ReflectionHelpers.getField(service.get(), "player")).getMediaPlayer();
        assertEquals(1.2f, player.getPlaybackParams().getSpeed(), 0.001f);
        assertEquals(0.8f, player.getPlaybackParams().getPitch(), 0.001f);
    }

    @Test
    public void theSongsTabsLetterIndexHoldsTheTitlesLetters() throws Exception {
        // Clears the sort settings singleton so a sort saved by another test is not reused.
        ReflectionHelpers.setStaticField(SortSettings.class, "instance", null);
        insert(RuntimeEnvironment.getApplication(), "Amber Lane", "Cy", "Lanes", "Music/");
        MainActivity main = start();
        open(main, R.id.item_track);
        LetterIndexView index = main.findViewById(R.id.letter_index_view);
        // The letters come from the three titles Amber Lane, Blue Road and Green Hill.
        assertEquals(Arrays.asList('A', 'B', 'G'), ReflectionHelpers.getField(index, "letters"));
    }

    @Test
    public void theFirstVolumeKeyPressTellsTheVolumeChange() throws Exception {
        // Releases the volume overlay singleton so this press is the first one it handles.
        VolumeOverlay.getInstance().release();
        MainActivity main = start();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        boolean sent = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Scans every broadcast sent so far for the volume-changed action.
            sent |= "cn.voilet.musicplaypro.VOLUME_CHANGED".equals(intent.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void theFloatingPlayerShowsThePlayingSongAndItsCloseTurnsItOff() throws Exception {
        service = Robolectric.buildService(MusicService.class).create();
        PlaybackController.playList(MusicLoader.getAllSongs(RuntimeEnvironment.getApplication()), 1);
        MainActivity main = start();
        waitFor(() -> PlaybackController.getCurrentSong() != null);
        ShadowSettings.setCanDrawOverlays(true);
        CheckBox box = main.findViewById(R.id.cb_slide_music);
        box.performClick();
        // The floating player is the last window view added.
        List<View> windows = ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "getWindowViews");
        FloatingPlayerView floating = (FloatingPlayerView) windows.get(windows.size() - 1);
        assertTrue(texts(floating), texts(floating).contains(PlaybackController.getCurrentSong().getTitle() + "|"));

        // A long press on its close button must turn the feature off, uncheck the box and detach
        // the view from its window.
        floating.findViewById(app.R.id.close_button).performLongClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!box.isChecked() && !PlayerSettings.getInstance().floatingOpen && floating.getParent() == null);
    }
}
