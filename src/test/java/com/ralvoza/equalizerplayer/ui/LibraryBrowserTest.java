/*
 * Fills the media store with three songs in two albums and two folders. The test then checks what
 * the album, folder and playlist browsers show and what broadcast a tapped row sends to the main
 * screen. The playlist test makes a playlist for song 3 through the create dialog and reads its
 * stored song ids back.
 */
package com.ralvoza.equalizerplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryBrowserTest {
    @Before
    public void setUp() {
        TestMedia media = TestMedia.install();
        // Songs 1 and 2 share album 7 and the folder /music/rock; song 3 is alone in album 9 under
        // /music/jazz.
        media.addSong(1, "Dawn", "Ann", 7, "Hills", "/music/rock/dawn.mp3");
        media.addSong(2, "Dusk", "Ann", 7, "Hills", "/music/rock/dusk.mp3");
        media.addSong(3, "Noon", "Bob", 9, "Coast", "/music/jazz/noon.mp3");
    }

    private static Intent tap(LibraryBrowserActivity activity, int row) {
        ListView list = activity.findViewById(R.id.library_list);
        // The row's position is also passed as its id, and no view is needed for the click.
        list.performItemClick(null, row, row);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is taken as the one this tap sent.
        return sent.get(sent.size() - 1);
    }

    private static String row(LibraryBrowserActivity activity, int row) {
        return ((ListView) activity.findViewById(R.id.library_list)).getItemAtPosition(row).toString();
    }

    @Test
    public void albumsAndFoldersOpenTheirSongsInTheMainScreen() {
        AlbumBrowserActivity albums = Robolectric.buildActivity(AlbumBrowserActivity.class).setup().get();
        assertEquals(2, ((ListView) albums.findViewById(R.id.library_list)).getCount());
        assertEquals("Hills", row(albums, 1));
        Intent open = tap(albums, 1);
        assertEquals("cn.voilet.musicplaypro.GotoTrack", open.getAction());
        // The album id goes out as a string, so album 7 arrives as "7".
        assertEquals("7", open.getStringExtra("album"));

        FolderBrowserActivity folders = Robolectric.buildActivity(FolderBrowserActivity.class).setup().get();
        assertEquals("rock", row(folders, 1));
        Intent folder = tap(folders, 1);
        assertEquals("cn.voilet.musicplaypro.GotoFolderTrack", folder.getAction());
        // Row 1 shows only the folder's last name, while the tap sends its full path.
        assertEquals("/music/rock", folder.getStringExtra("folder"));
    }

    @Test
    public void aPlaylistMadeForTheSongShowsInThePlaylistsTab() {
        Intent create = new Intent(RuntimeEnvironment.getApplication(), PlaylistCreateActivity.class).putExtra("selectedId", 3L);
        PlaylistCreateActivity dialog = Robolectric.buildActivity(PlaylistCreateActivity.class, create).setup().get();
        ((EditText) dialog.findViewById(R.id.playlist)).setText("Evening");
        dialog.findViewById(R.id.save).performClick();
        assertEquals(true, dialog.isFinishing());

        PlaylistBrowserActivity playlists = Robolectric.buildActivity(PlaylistBrowserActivity.class).setup().get();
        assertEquals("Evening", row(playlists, 0));
        String id = tap(playlists, 0).getStringExtra("playlist");
        // The playlist id arrives as a string; the stored ids come back with each id followed by a
        // comma.
        assertEquals("3,", new unnamed.AdManager2(playlists).getSongIds(Long.parseLong(id)));
    }
}
