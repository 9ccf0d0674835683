/*
 * Tests VideoDataSource over TestMediaStore. setUp adds four videos and scans them; the tests then
 * cover listing, sorting, grouping and searching, playlists, renaming, deleting a private video
 * and restoring private files from Movies. Results come back as LiveData read by await, or through
 * coroutines run on the IO dispatcher. Direct DAO calls run on separate joined threads. scanVideo
 * must finish before any list is read.
 */
package video.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import android.provider.MediaStore;

import androidx.lifecycle.CoroutineLiveDataKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Set;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.playlist.Playlist;
import app.playlist.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class VideoDataSourceTest {

    private Application app;
    private VideoDataSource source;

    /** Waits for the first value the LiveData gives, running the main looper meanwhile. */
    public static <T> T await(LiveData<T> live) {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        live.observeForever(observer);
        // Polls for at most ten seconds. Each round idles the main looper so that LiveData work
        // posted there can deliver, then sleeps 10 ms for background threads.
        long end = System.currentTimeMillis() + 10000;
        while (values.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        live.removeObserver(observer);
        assertTrue("no value", !values.isEmpty());
        return values.get(0);
    }

    private TestMediaStore media;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = TestMediaStore.install();
        File root = app.getExternalFilesDir(null);
        // Sizes are 300, 100, 200 and 5, with modified times 30, 10, 20 and 1; the five-byte
        // old.avi never appears in the lists asserted below.
        media.addVideo(1, new File(root, "Movies/cat.mp4"), 300, 30);
        media.addVideo(2, new File(root, "Movies/dog.mp4"), 100, 10);
        media.addVideo(3, new File(root, "DCIM/bird.mp4"), 200, 20);
        media.addVideo(4, new File(root, "DCIM/old.avi"), 5, 1);
        source = new VideoDataSource(app);
        // scanVideo yields null once done, and the tests that follow read the store it filled.
        assertNull(await(source.scanVideo()));
    }

    private static List<String> titles(List<VideoItem> videos) {
        List<String> titles = new ArrayList<>();
        for (VideoItem v : videos) titles.add(v.getTitle());
        return titles;
    }

    @Test
    public void scannedVideosAreListedSortedAndGroupedByFolder() {
        // Ascending by title gives bird, cat, dog; descending by size (300, 200, 100) gives cat,
        // bird, dog.
        assertEquals(List.of("bird", "cat", "dog"), titles(await(source.getVideos("title", true, false))));
        assertEquals(List.of("cat", "bird", "dog"), titles(await(source.getVideos("size", false, false))));
        assertTrue(await(source.getVideos("title", true, false)).get(0).isRecentAdded());

        // Folders sorted by name ascending: DCIM counts only bird because old.avi is not listed,
        // and Movies counts cat and dog.
        List<VideoItem> folders = await(source.getFolders("folder_name", true, "date_modified", false, false));
        assertEquals(2, folders.size());
        assertEquals("DCIM", folders.get(0).getFolderName());
        assertEquals(1, folders.get(0).getVideoCount());
        assertEquals("Movies", folders.get(1).getFolderName());
        assertEquals(2, folders.get(1).getVideoCount());
        // the newest video of a folder stands first, so its row gives the folder's date
        assertEquals(30, folders.get(1).getDateModified());

        assertEquals(List.of("dog", "cat"),
                titles(await(source.getVideosByFolder(new File(app.getExternalFilesDir(null), "Movies").getPath(), "title", false, false))));
        assertEquals(List.of("dog"), titles(await(source.searchVideos("do", "title", true, false))));
    }

    @Test
    public void videosAreAddedToPlaylists() {
        // createPlayList yields null when done, and the new list is the only one because setUp
        // cleared the store.
        assertNull(await(source.createPlayList("Trips")));
        List<Playlist> playlists = await(source.getPlayLists());
        assertEquals(1, playlists.size());
        Playlist trips = playlists.get(0);

        List<VideoItem> videos = await(source.getVideos("title", true, false));
        // subList(0, 2) of the title-sorted list is bird and cat; the pair gives the playlist name
        // and the number added.
        kotlin.Pair<String, Integer> added = await(source.addVideoToPlayList(trips.getId(), videos.subList(0, 2)));
        assertEquals("Trips", added.getFirst());
        assertEquals(2, (int) added.getSecond());
        // a video already in the list is not added twice
        assertEquals(0, (int) await(source.addVideoToPlayList(trips.getId(), videos.subList(1, 2))).getSecond());

        // both rows carry the same add time, so their order is not fixed
        List<String> listed = titles(await(source.getPlayListVideos(trips.getId())));
        listed.sort(null);
        assertEquals(List.of("bird", "cat"), listed);
        Playlist stored = await(source.getPlayLists()).get(0);
        assertEquals(2, stored.getVideoCount());
        // The playlist's size sums its videos: bird's 200 plus cat's 300 gives 500.
        assertEquals(500, stored.getVideoSize());
    }

    private VideoItem stored(long id) throws InterruptedException {
        VideoItem[] found = new VideoItem[1];
        // The DAO is called on a separate thread, not the test's main thread, and joined; the
        // one-element array carries the result out of the lambda.
        Thread read = new Thread(() -> found[0] = source.getDatabase().videoDao().getVideoById(id));
        read.start();
        read.join();
        return found[0];
    }

    @Test
    public void renamingAVideoRenamesItInMediaStoreAndTheStore() throws Exception {
        VideoItem cat = stored(1);
        // runBlocking runs the rename's suspend invoke to its end on the IO dispatcher, so the
        // media store update and the database write are done before the assertions.
        BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, continuation) -> new UpdateRenameVideo("kitten", cat, source).invoke(continuation));

        assertEquals("kitten.mp4", media.updates.get(0).getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        VideoItem renamed = stored(1);
        assertEquals("kitten", renamed.getTitle());
        assertEquals("kitten.mp4", renamed.getDisplayName());
        assertEquals(new File(cat.getFolderPath(), "kitten.mp4").getPath(), renamed.getPath());
    }

    @Test
    public void deletingAPrivateVideoRemovesItsFileThumbnailAndPlaylistLinks() throws Exception {
        VideoItem dog = stored(2);
        File thumbnail = new File(app.getFilesDir(), "dog.webp");
        assertTrue(thumbnail.createNewFile());
        dog.setThumbnail(thumbnail.getPath());
        assertNull(await(source.createPlayList("Pets")));
        Playlist pets = await(source.getPlayLists()).get(0);
        await(source.addVideoToPlayList(pets.getId(), List.of(dog)));
        dog.setPrivateVideo(true);
        Thread update = new Thread(() -> source.getDatabase().videoDao().update(dog));
        update.start();
        update.join();

        // liveData runs deleteVideoAndThumbnail on the IO dispatcher and keeps it alive 5000 ms
        // after its observer leaves; await reads the value it emits.
        Object result = await(CoroutineLiveDataKt.liveData(Dispatchers.getIO(), 5000L,
                (scope, continuation) -> DeleteVideoProducerKt.deleteVideoAndThumbnail(scope, List.of(dog), source, continuation)));

        assertNull(result);
        assertTrue(!new File(dog.getPath()).exists());
        assertTrue(!thumbnail.exists());
        assertNull(stored(2));
        assertEquals(List.of(), await(source.getPlayListVideos(pets.getId())));
    }

    private Set<String> restoredPrivateFiles() throws InterruptedException {
        // Reads the DataStore preferences once by taking the first value of their flow, blocking
        // on the IO dispatcher.
        Preferences prefs = BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, continuation) -> FlowKt.first(VideoDataStoreKt.getDataStore(app).getData(), continuation));
        Set<String> restored = prefs.get(PreferencesKeys.stringSetKey("private_restore_list"));
        // A missing key reads as an empty set, so the polling below can call contains on it.
        return restored == null ? Set.of() : restored;
    }

    @Test
    public void privateVideosKeptInMoviesComeBackToMediaStoreOnce() throws Exception {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // The kept file sits in Movies/VPrivate/<package>/ under the name dog.mp4_1700, and the
        // scan is expected to copy its three bytes into a new MediaStore entry.
        File kept = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "VPrivate/" + app.getPackageName() + "/dog.mp4_1700");
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[]{1, 2, 3});
        }
        // TestMediaStore.insert answers with 1000 plus its four rows, which is 1004, so the
        // restored copy is written to this stream.
        Uri inserted = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1004");
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(inserted, copied);

        assertNull(await(source.scanVideo()));
        long end = System.currentTimeMillis() + 10000;
        // The restore list may be written after scanVideo's value arrives, so it is polled for up
        // to ten seconds.
        while (!restoredPrivateFiles().contains(kept.getPath()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Set.of(kept.getPath()), restoredPrivateFiles());
        assertEquals(3, copied.size());

        // A second scan with a fresh stream finds the path already in private_restore_list; the
        // 500 ms sleep gives any late copy time to show up.
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(inserted, again);
        assertNull(await(source.scanVideo()));
        Thread.sleep(500);
        assertEquals("a restored file is not copied twice", 0, again.size());
    }
}
