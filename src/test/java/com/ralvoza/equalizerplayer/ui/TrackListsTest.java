/*
 * Robolectric tests for the track list screens: the browser for all songs, an album, an artist or
 * a playlist, the folder list with its edit mode, and the now-playing queue. Each helper builds an
 * activity from an intent and waits until its tracks have loaded, since loading is asynchronous.
 * Every check compares the window's visible texts, flattened by texts() and separated by "|",
 * after the main looper is idled. Further tests drive row menus, dialogs, drags, taps and long
 * presses, and then check the media store, the PlayQueueManager queue or the broadcast that asks
 * for the bulk editor.
 */
package com.ralvoza.equalizerplayer.ui;

import static com.fenvaro.musicplayer5.ui.activity.MainActivityTest.texts;
import static com.fenvaro.musicplayer5.ui.activity.MainActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.model.MusicInfo;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.util.LyricFileUtils;
import unnamed.AdManager2;
import unnamed.Playlist;

@RunWith(RobolectricTestRunner.class)
public class TrackListsTest {
    /**
     * Tests talk to providers and send broadcasts through the application context, so they can
     * read its shadow later.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TestMedia media;

    @Before
    public void setUp() {
        media = TestMedia.install();
        media.addSong(1, "Dawn", "Ann", 7, "Hills", "/music/rock/dawn.mp3");
        media.addSong(2, "Dusk", "Ann", 7, "Hills", "/music/rock/dusk.mp3");
        media.addSong(3, "Noon", "Bob", 9, "Coast", "/music/jazz/noon.mp3");
        // These statics and the queue singleton persist between tests, so each test resets them
        // before building any list.
        MyApplication.getInstance().shuffledPlaylist = null;
        MainActivity.headerRemoved = false;
        PlayQueueManager.getInstance().setQueue(null);
    }

    /**
     * Idles the main looper first, so pending adapter binds and text updates appear in the
     * returned string.
     */
    private static String shown(Activity activity) {
        ShadowLooper.idleMainLooper();
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Puts one string extra, such as album or playlist, on the browser's intent and returns once
     * at least one track has loaded; the one-element array holds the activity the wait condition
     * reads.
     */
    private TrackBrowserRecyclerActivity browse(String key, String value) throws InterruptedException {
        TrackBrowserRecyclerActivity[] list = new TrackBrowserRecyclerActivity[1];
        list[0] = Robolectric.buildActivity(TrackBrowserRecyclerActivity.class,
                new Intent(context, TrackBrowserRecyclerActivity.class).putExtra(key, value)).setup().get();
        waitFor(() -> !list[0].tracks.isEmpty());
        return list[0];
    }

    @Test
    public void browsesAllSongsAnAlbumAnArtistAPlaylistAndTheRecentlyAdded() throws Exception {
        AdManager2 store = new AdManager2(context);
        Playlist evening = new Playlist();
        evening.setName("Evening");
        long playlist = store.addPlaylist(evening);
        // The ids are stored in the order 3 then 1, so the playlist must list Noon before Dawn.
        store.setSongIds(playlist, "3,1,");
        ContentValues old = new ContentValues();
        old.put(MediaStore.Audio.Media.DATE_ADDED, 0);
        // Setting song 3's date-added to 0 is meant to keep Noon out of the recently added list,
        // which then shows only Dawn and Dusk.
        context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3), old, null, null);

        assertEquals("Songs||Play all|Dawn|Ann|3:00|Dusk|Ann|3:00|Noon|Bob|3:00|", shown(browse("none", null)));
        assertEquals("Hills||Play all|Dawn|Ann|3:00|Dusk|Ann|3:00|", shown(browse("album", "7")));
        // The artist key is the name's hash masked to 16 bits: "Bob".hashCode() is 66965, and
        // masking with 0xffff leaves 1429.
        assertEquals("Bob||Play all|Noon|Bob|3:00|", shown(browse("artist", String.valueOf("Bob".hashCode() & 0xffff))));
        assertEquals("Evening||Play all|Noon|Bob|3:00|Dawn|Ann|3:00|", shown(browse("playlist", String.valueOf(playlist))));
        assertEquals("Recently added||Play all|Dawn|Ann|3:00|Dusk|Ann|3:00|", shown(browse("playlist", "recentlyadded")));
    }

    @Test
    public void anAlbumOpenedFromSearchStaysThatAlbumWhenTheScreenTurns() throws Exception {
        TrackBrowserRecyclerActivity[] list = new TrackBrowserRecyclerActivity[1];
        list[0] = Robolectric.buildActivity(TrackBrowserRecyclerActivity.class, new Intent(context, TrackBrowserRecyclerActivity.class)
                .putExtra("comeFromSearch", true).putExtra("album", "7")).setup().recreate().get();
        waitFor(() -> !list[0].tracks.isEmpty());
        assertEquals("Hills||Play all|Dawn|Ann|3:00|Dusk|Ann|3:00|", shown(list[0]));
    }

    @Test
    public void aFolderListsTheSongsRightInIt() throws Exception {
        // Song 4 lies in a subfolder of /music/rock, so it must not be listed; only Dawn and Dusk
        // sit directly in the folder.
        media.addSong(4, "Live", "Ann", 7, "Hills", "/music/rock/live/live.mp3");
        FolderTrackRecyclerActivity folder = folder(new Intent());
        assertEquals("rock|Play all|Dawn|Ann|3:00|Dusk|Ann|3:00|", shown(folder));
    }

    private FolderTrackRecyclerActivity folder(Intent intent) throws InterruptedException {
        FolderTrackRecyclerActivity[] folder = new FolderTrackRecyclerActivity[1];
        folder[0] = Robolectric.buildActivity(FolderTrackRecyclerActivity.class,
                intent.setClass(context, FolderTrackRecyclerActivity.class).putExtra("folder", "/music/rock")).setup().get();
        waitFor(() -> !folder[0].tracks.isEmpty());
        return folder[0];
    }

    @Test
    public void searchNarrowsTheListShowsWhenNothingMatchesAndClearingBringsItBack() throws Exception {
        TrackBrowserRecyclerActivity list = browse("none", null);
        // Opens the search field; each typed text filters the loaded tracks asynchronously, so the
        // test waits on the track count.
        list.findViewById(R.id.search).performClick();
        ((EditText) list.findViewById(R.id.search_input)).setText("Du");
        waitFor(() -> list.tracks.size() == 1);
        assertEquals("Songs||Du|Dusk|Ann|3:00|", shown(list));
        ((EditText) list.findViewById(R.id.search_input)).setText("Zz");
        waitFor(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // With no match, the empty view shows and the typed query stays in the input text.
        assertEquals("Songs||Zz|Nothing here yet|", shown(list));
        // Clearing the text restores all three songs and the play-all row.
        list.findViewById(R.id.clear_text).performClick();
        waitFor(() -> list.tracks.size() == 3);
        assertEquals("Songs||Play all|Dawn|Ann|3:00|Dusk|Ann|3:00|Noon|Bob|3:00|", shown(list));
    }

    private static RecyclerView.ViewHolder row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position);
    }

    /** Drags the row at this adapter position by its handle, dy pixels down. */
    private static void drag(RecyclerView rows, int position, int handleId, int dy) {
        View handle = row(rows, position).itemView.findViewById(handleId);
        // Both positions are in window coordinates, and the touch point is made relative to the
        // RecyclerView with a 5 pixel inset so it lands inside the handle.
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        rows.getLocationInWindow(origin);
        float x = at[0] - origin[0] + 5, y = at[1] - origin[1] + 5;
        long time = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag moves in 10 steps of dy/10 pixels, idling 20 ms each, so the touch helper sees
        // gradual movement; with dy 100 each step is 10 pixels.
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y + i * dy / 10f, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        // A further second of idling lets the drop and its settle animation finish before the
        // caller reads the list.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theEditButtonOpensEditModeWhereASongIsDraggedBelowTheNext() throws Exception {
        Playlist evening = new Playlist();
        evening.setName("Evening");
        // An empty playlist named Evening is created so the folder screen titles itself after it.
        String playlist = String.valueOf(new AdManager2(context).addPlaylist(evening));
        FolderTrackRecyclerActivity list = folder(new Intent().putExtra("playlist", playlist));
        // The menu button is expected to start an ACTION_EDIT intent, which is replayed to build
        // the edit screen.
        list.findViewById(R.id.menu_).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        FolderTrackRecyclerActivity folder = folder(edit);
        // Adapter position 1 is the first song, Dawn, since position 0 is the header; dragging it
        // 100 pixels down puts it below Dusk, giving track ids 2 then 1.
        drag(folder.findViewById(R.id.recyclerview), 1, R.id.drag_reorder, 100);
        assertEquals("Evening|Play all|Dusk|Ann|3:00|Dawn|Ann|3:00|", shown(folder));
        assertArrayEquals(new long[]{2, 1}, folder.trackIds);
    }

    /** Opens the menu of the song at this adapter position and picks an entry. */
    private static void pick(Activity list, int rowsId, int position, int entry) {
        RecyclerView rows = list.findViewById(rowsId);
        row(rows, position).itemView.findViewById(R.id.context_menu_button).performClick();
        // Triggers the entry by its menu id, without touching the popup's views.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(entry, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theQueueListsItsSongsItsMenuTakesOneOutAndADragReordersIt() throws Exception {
        // The queue holds songs 1, 2 and 3 with position 1, so Dusk is current.
        PlayQueueManager.getInstance().setQueue(new MusicInfo(LyricFileUtils.loadSongsInOrder(context, new long[]{1, 2, 3}), 1));
        NowPlayingRecyclerActivity[] queue = new NowPlayingRecyclerActivity[1];
        // The queue screen shows no header row, so adapter position 0 is the first song.
        queue[0] = Robolectric.buildActivity(NowPlayingRecyclerActivity.class, new Intent(Intent.ACTION_EDIT)
                .setClass(context, NowPlayingRecyclerActivity.class).putExtra("playlist", "nowplaying")).setup().get();
        waitFor(() -> queue[0].musicList.size() == 3);
        assertEquals("Dawn|Ann|3:00|Dusk|Ann|3:00|Noon|Bob|3:00|", shown(queue[0]));
        // The entry with id 6 is expected to take Dawn out; the current song is still Dusk, now at
        // position 0 of two.
        pick(queue[0], R.id.mainRecyclerViewNew, 0, 6);
        assertEquals("Dusk|Ann|3:00|Noon|Bob|3:00|", shown(queue[0]));
        MusicInfo left = PlayQueueManager.getInstance().getQueue();
        assertEquals(2, left.getMusics().size());
        assertEquals("Dusk", left.getMusics().get(left.getPosition()).getTitle());
        // Dragging Dusk 100 pixels down puts it after Noon; the queue keeps Dusk as current, now
        // at position 1.
        drag(queue[0].findViewById(R.id.mainRecyclerViewNew), 0, R.id.itemStickLayout, 100);
        assertEquals("Noon|Bob|3:00|Dusk|Ann|3:00|", shown(queue[0]));
        assertEquals("Noon", left.getMusics().get(0).getTitle());
        assertEquals("Dusk", left.getMusics().get(left.getPosition()).getTitle());
    }

    @Test
    public void theQueueListFollowsAQueueWhoseSongsAreSwapped() throws Exception {
        PlayQueueManager.getInstance().setQueue(new MusicInfo(LyricFileUtils.loadSongsInOrder(context, new long[]{1, 2}), 0));
        NowPlayingRecyclerActivity queue = Robolectric.buildActivity(NowPlayingRecyclerActivity.class,
                new Intent(context, NowPlayingRecyclerActivity.class)).setup().get();
        waitFor(() -> queue.musicList.size() == 2);
        // The queue is replaced outside the screen, and the update broadcast is what makes the
        // list reload; the wait keeps idling until the texts match.
        PlayQueueManager.getInstance().setQueue(new MusicInfo(LyricFileUtils.loadSongsInOrder(context, new long[]{1, 3}), 0));
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.update_current_playlist"));
        waitFor(() -> "Dawn|Ann|3:00|Noon|Bob|3:00|".equals(shown(queue)));
        PlayQueueManager.getInstance().setQueue(new MusicInfo(LyricFileUtils.loadSongsInOrder(context, new long[]{2}), 0));
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.update_current_playlist"));
        waitFor(() -> "Dusk|Ann|3:00|".equals(shown(queue)));
    }

    /** The dialog that a song menu's entry opens, with the texts it shows. */
    private static AlertDialog dialog(Activity list, int position, int entry, String shows) {
        // Menus here are looked up on the browser's recyclerView id, and the latest dialog is read
        // after the entry is picked.
        pick(list, R.id.recyclerView, position, entry);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(shows, texts(dialog.getWindow().getDecorView()));
        return dialog;
    }

    @Test
    public void theSongMenuEditsTheTagsOfItsRow() throws Exception {
        TrackBrowserRecyclerActivity list = browse("none", null);
        // Row 2 is Dusk, as row 0 is the header; the edit dialog shows its title, album and
        // artist.
        AlertDialog dialog = dialog(list, 2, 4, "Edit tags|Dusk|Hills|Ann||Cancel|OK|");
        // The custom view's first child holds the fields, and its first field is the title.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("Dusk Live");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new title must appear in the list and in the media store row for song 2.
        assertEquals("Songs||Play all|Dawn|Ann|3:00|Dusk Live|Ann|3:00|Noon|Bob|3:00|", shown(list));
        try (Cursor song = context.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2),
                new String[]{MediaStore.Audio.Media.TITLE}, null, null, null)) {
            song.moveToFirst();
            assertEquals("Dusk Live", song.getString(0));
        }
    }

    @Test
    public void deletingASongAsksFirst() throws Exception {
        TrackBrowserRecyclerActivity list = browse("none", null);
        // Row 3 is Noon; nothing is removed until the dialog's Delete button is pressed, so the
        // count stays 3 until then.
        AlertDialog dialog = dialog(list, 3, 7, "Noon||Cancel|Delete|");
        assertEquals(3, media.count("audio"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Songs||Play all|Dawn|Ann|3:00|Dusk|Ann|3:00|", shown(list));
        assertEquals(2, media.count("audio"));
    }

    @Test
    public void aTapPlaysTheListFromTheSongAndTheListMarksIt() throws Exception {
        ServiceController<MusicService> service = TestMedia.startService();
        TrackBrowserRecyclerActivity list = browse("album", "7");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Row 2 of album 7 is Dusk (id 2); tapping it queues the album's two songs and starts from
        // Dusk.
        row(rows, 2).itemView.performClick();
        waitFor(() -> PlaybackController.getCurrentSong() != null && PlaybackController.getCurrentSong().getId() == 2);
        assertEquals(2, PlaybackController.getPlayQueue().size());
        // Only the playing row shows the equalizer view; the other row's view is INVISIBLE rather
        // than GONE.
        waitFor(() -> row(rows, 2).itemView.findViewById(R.id.equalizer_view).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row(rows, 1).itemView.findViewById(R.id.equalizer_view).getVisibility());
        service.destroy();
    }

    @Test
    public void theHeaderAndALongPressOpenTheBulkEditorOfTheList() throws Exception {
        TrackBrowserRecyclerActivity album = browse("album", "7");
        RecyclerView rows = album.findViewById(R.id.recyclerView);
        // The header's menu button asks for the bulk editor with click position -1, while a long
        // press on row 2 passes 1, its index among the songs.
        row(rows, 0).itemView.findViewById(R.id.menu_button).performClick();
        assertEquals("{artistId=0, albumId=7, type=4, title=Hills, clickPosition=-1}", bulkExtras());
        row(rows, 2).itemView.performLongClick();
        assertEquals("{artistId=0, albumId=7, type=4, title=Hills, clickPosition=1}", bulkExtras());
        FolderTrackRecyclerActivity folder = folder(new Intent());
        // In the folder list, row 0's image asks for the bulk editor of the folder with type 5 and
        // title rock.
        row(folder.findViewById(R.id.recyclerview), 0).itemView.findViewById(R.id.image).performClick();
        assertEquals("{folder=/music/rock, type=5, title=rock, clickPosition=-1}", bulkExtras());
    }

    /** The extras of the last request to open the bulk editor. */
    private String bulkExtras() {
        // Reads the application shadow's recorded broadcasts, since the request is sent as a
        // broadcast rather than started as an activity.
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("cn.voilet.musicplaypro.TrackFolderBulkActivity", last.getAction());
        // Strips the "Bundle[" prefix and closing bracket from the bundle's string, leaving the
        // braces that list its keys and values.
        return last.getExtras().toString().replace("Bundle[", "").replace("]", "");
    }
}
