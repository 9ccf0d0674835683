/*
 * Robolectric tests for the bulk editor that lists a folder's or an album's songs with checkboxes.
 * A plain Activity asks for the editor through HotAdOpener, which sends a broadcast. The bulk()
 * helper takes the last broadcast and rebuilds its extras into an explicit intent for
 * TrackFolderBulkActivity, so the editor sees what a real request carries. The bottom bar, play
 * popup, add and delete buttons then act on the checked rows against a live MusicService and the
 * test media store.
 */
package com.ralvoza.equalizerplayer.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.service.TestPlayer;
import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.HotAdOpener;

@RunWith(RobolectricTestRunner.class)
public class TrackFolderBulkActivityTest {
    private TestMedia media;
    private ServiceController<MusicService> service;
    /**
     * A bare Activity serves only as the context the open requests are sent from.
     */
    private Activity list;

    @Before
    public void setUp() {
        media = TestMedia.install();
        media.addSong(1, "Dawn", "Ann", 7, "Hills", "/music/rock/dawn.mp3");
        media.addSong(2, "Dusk", "Ann", 7, "Hills", "/music/rock/dusk.mp3");
        media.addSong(3, "Noon", "Bob", 9, "Coast", "/music/jazz/noon.mp3");
        service = TestMedia.startService();
        list = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        service.destroy();
        // The queue singleton is shared across tests, so clearing it keeps one test's queue out of
        // the next.
        PlayQueueManager.getInstance().setQueue(null);
    }

    /** The bulk editor, opened as the list's last request to open it asks. */
    private TrackFolderBulkActivity bulk() {
        List<Intent> sent = shadowOf(list.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast matters, so several open requests can happen in one test.
        Intent open = sent.get(sent.size() - 1);
        assertEquals("cn.voilet.musicplaypro.TrackFolderBulkActivity", open.getAction());
        TrackFolderBulkActivity bulk = Robolectric.buildActivity(TrackFolderBulkActivity.class,
                new Intent(list, TrackFolderBulkActivity.class).putExtras(open.getExtras())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return bulk;
    }

    @Test
    public void aFolderOpensInTheBulkEditorWhereTheCheckedSongsArePlayedQueuedAndDeleted() throws Exception {
        // Asks for the rock folder with click position 1; the editor shows Dawn and Dusk, and
        // position 1 preselects Dusk, id 2.
        HotAdOpener.open(list, 5, "/music/rock", "rock", 1);
        TrackFolderBulkActivity bulk = bulk();
        assertEquals(2, bulk.getListView().getCount());
        assertArrayEquals(new long[]{2}, bulk.getSelectedTrackIds(bulk.selectedPositions));

        // After the bottom bar click, row 0's checkbox is expected to read checked, so both songs
        // are selected.
        bulk.findViewById(R.id.bottom_bar).performClick();
        assertTrue(((CheckBox) bulk.getListView().getAdapter().getView(0, null, bulk.getListView())
                .findViewById(R.id.multi_selector_checkbox)).isChecked());
        bulk.findViewById(R.id.playButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the popup item with id fivepro_songlist_pop_menu_edit_tag; the wait below expects
        // it to start song 1, the first checked one.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.fivepro_songlist_pop_menu_edit_tag));
        TestPlayer.waitFor(() -> service.get().getAudioId() == 1);
        bulk.findViewById(R.id.addButton).performClick();
        // 4 is the two songs the play entry queued plus the same two appended by the add button.
        assertEquals(4, PlaybackController.getPlayQueue().size());

        // Clicking row 0 unchecks Dawn again, leaving only Dusk (id 2) selected.
        bulk.getListView().performItemClick(null, 0, 0);
        assertArrayEquals(new long[]{2}, bulk.getSelectedTrackIds(bulk.selectedPositions));
        Robolectric.buildActivity(MainActivity.class).create();
        // The delete button opens a confirmation dialog; only its positive button removes
        // anything.
        bulk.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Of the three songs in the media store, only the checked Dusk is removed, leaving 2.
        assertEquals(2, media.count("audio"));
    }

    @Test
    public void anAlbumOpensInTheBulkEditorWithItsSongsOnAnOpaquePageAndItsAddToastNamesTheQueue() {
        // Asks for album 7 "Hills" with click position -1, so no row is preselected; album 7 holds
        // Dawn and Dusk.
        HotAdOpener.open(list, 4, 0, 7, "Hills", -1);
        TrackFolderBulkActivity bulk = bulk();
        assertEquals(2, bulk.getListView().getCount());
        View page = ((ViewGroup) bulk.findViewById(android.R.id.content)).getChildAt(0);
        // The content's first child must draw an opaque background.
        assertEquals(PixelFormat.OPAQUE, page.getBackground().getOpacity());

        bulk.findViewById(R.id.bottom_bar).performClick();
        bulk.findViewById(R.id.playButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.fivepro_songlist_pop_menu_edit_add));
        // With both songs checked through the bottom bar, the add entry's toast names the queue.
        assertEquals("Added to Play queue", ShadowToast.getTextOfLatestToast());
    }
}
