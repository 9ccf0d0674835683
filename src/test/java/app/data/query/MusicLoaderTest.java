/*
 * Inserts songs into Robolectric's MediaStore and checks that MusicLoader drops tracks shorter
 * than the saved scan duration and those in filtered folders, and that search and genre listing
 * see the loaded songs.
 */
package app.data.query;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.util.ScanFilterSettingsKt;
import lib.music.data.media.store.model.Song;

@RunWith(RobolectricTestRunner.class)
public class MusicLoaderTest {

    /**
     * Duration is in milliseconds; the display name is the title plus .mp3.
     */
    private static void insert(ContentResolver resolver, String title, String artist, String folder, int duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.DURATION, duration);
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void songsComeFromTheMediaStoreLessTheShortOnesAndTheFilteredFolders() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        insert(resolver, "Blue", "Ann", "Music/", 200_000);
        insert(resolver, "Beep", "Bob", "Music/", 5_000);
        insert(resolver, "Call", "Ann", "Music/Calls/", 90_000);

        // After saving a scan duration of 10, only Beep, at 5,000 ms, is dropped, leaving Blue and
        // Call.
        ScanFilterSettingsKt.saveScanDuration(context, 10);
        List<Song> songs = MusicLoader.getAllSongs(context);
        assertEquals(2, songs.size());
        // The query "bl" must match Blue, the only title containing those letters.
        assertEquals("Blue", MusicLoader.searchSongs(context, "bl").get(0).getTitle());
        assertEquals(2, MusicLoader.getGenres(context).size());

        // Filtering the Calls folder then removes Call, stored under Music/Calls/, leaving only
        // Blue.
        ScanFilterSettingsKt.saveFilterFolders(context, java.util.Collections.singleton("Calls"));
        assertEquals(1, MusicLoader.getAllSongs(context).size());
    }
}
