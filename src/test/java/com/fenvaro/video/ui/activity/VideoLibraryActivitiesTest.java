/*
 * Tests the video library screens over a fake media store of three videos: cat and dog under
 * Movies, and bird under DCIM. rows() flattens the text rows of every RecyclerView under a view,
 * so a whole screen can be compared as one list. waitFor polls the main looper, because the
 * screens fill in after background scans. The tests cover re-sorting through LiveEventBus, the
 * folder and search screens, hiding videos in the PIN-protected private folder, and opening the
 * player from a tapped row. The player helpers of VideoPlayActivityTest are reused for that last
 * part.
 */
package com.fenvaro.video.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.R;
import com.fenvaro.videostore.db.VideoDao;
import com.fenvaro.videostore.db.VideoStoreDatabase;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.playlist.VideoItem;
import unnamed.MediaItem;
import unnamed.PlayerService;
import unnamed.VideoListFragment;
import video.repository.TestMediaStore;
import video.repository.VideoDataSourceTest;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryActivitiesTest {

    private Application app;
    private File movies;

    /**
     * Idles the main looper and sleeps 20 ms per round for up to ten seconds of wall time. The
     * final assert makes a timeout fail the test instead of letting it go on.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The rows that the RecyclerViews under root show, in order. */
    public static List<String> rows(View root) {
        List<String> rows = new ArrayList<>();
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            list.measure(1000, 5000);
            list.layout(0, 0, 1000, 5000);
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) root).getChildAt(i)));
            }
        }
        return rows;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so the screens scan without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Rows 1, 2 and 3 are cat, dog and bird. Later tests rely on these ids in content URIs and
        // VideoItems.
        TestMediaStore media = TestMediaStore.install();
        movies = new File(app.getExternalFilesDir(null), "Movies");
        media.addVideo(1, new File(movies, "cat.mp4"), 300, 30);
        media.addVideo(2, new File(movies, "dog.mp4"), 100, 10);
        media.addVideo(3, new File(app.getExternalFilesDir(null), "DCIM/bird.mp4"), 200, 20);
    }

    @Test
    public void videoScreenScansListsAndResortsWhenTheSortChanges() throws Exception {
        // Registers figures for the data directory so StatFs calls on it return numbers under
        // Robolectric.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5000, 5000);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        waitFor(() -> rows(activity.findViewById(R.id.content)).size() == 3);
        // The default order is cat, bird, dog; after the "title asc" key is posted, the list
        // becomes alphabetical: bird, cat, dog.
        assertEquals(List.of("cat", "bird", "dog"), rows(activity.findViewById(R.id.content)));
        assertFalse(activity.refreshLayout.isRefreshing());

        // Posts the sort key on the channel the video screen observes.
        LiveEventBus.get("video_sort_changed", String.class).post("title asc");
        waitFor(() -> rows(activity.findViewById(R.id.content)).get(0).equals("bird"));
        assertEquals(List.of("bird", "cat", "dog"), rows(activity.findViewById(R.id.content)));
    }

    @Test
    public void videoScreenListsVideosNewestFirstAndTheirFolders() throws Exception {
        Activity activity = Robolectric.buildActivity(VideoActivityTemp.class).setup().get();
        // Five rows are the three videos plus one row per folder with its count: Movies holds cat
        // and dog, and DCIM holds bird.
        waitFor(() -> rows(activity.findViewById(R.id.viewpager)).size() == 5);
        assertEquals(List.of("cat", "bird", "dog", "Movies (2)", "DCIM (1)"), rows(activity.findViewById(R.id.viewpager)));
    }

    @Test
    public void folderScreenShowsOneFolderOrASearch() throws Exception {
        Activity scan = Robolectric.buildActivity(VideoActivityTemp.class).setup().get();
        // The library scan must finish before the folder screens are opened.
        waitFor(() -> rows(scan.findViewById(R.id.viewpager)).size() == 5);

        // The folder id is what VideoListFragment.bucketId derives from the Movies path.
        Intent folder = new Intent(app, FolderDetailsActivity.class)
                .putExtra("folder_id", VideoListFragment.bucketId(movies.getPath())).putExtra("folder_name", "Movies");
        Activity folderActivity = Robolectric.buildActivity(FolderDetailsActivity.class, folder).setup().get();
        waitFor(() -> rows(folderActivity.findViewById(R.id.content)).size() == 2);
        assertEquals(List.of("cat", "dog"), rows(folderActivity.findViewById(R.id.content)));
        assertEquals("Movies", ((androidx.appcompat.app.AppCompatActivity) folderActivity).getSupportActionBar().getTitle());

        // The query "bi" matches only bird.
        Intent search = new Intent(app, FolderDetailsActivity.class).putExtra(SearchManager.QUERY, "bi");
        Activity searchActivity = Robolectric.buildActivity(FolderDetailsActivity.class, search).setup().get();
        waitFor(() -> rows(searchActivity.findViewById(R.id.content)).size() == 1);
        assertEquals(List.of("bird"), rows(searchActivity.findViewById(R.id.content)));
    }

    @Test
    public void aVideoGoesIntoThePrivateFolderOnceThePinIsSet() throws Exception {
        Activity scan = Robolectric.buildActivity(VideoActivityTemp.class).setup().get();
        waitFor(() -> rows(scan.findViewById(R.id.viewpager)).size() == 5);
        // Builds dog's item by hand to match media row 2: its id, content URI, path and Movies
        // folder.
        VideoItem dog = new VideoItem();
        dog.setId(2);
        dog.setUriString("content://media/external/video/media/2");
        dog.setPath(new File(movies, "dog.mp4").getPath());
        dog.setTitle("dog");
        dog.setFolderPath(movies.getPath());
        dog.setFolderName("Movies");

        Activity activity = hideWithPin(dog);

        // Once the PIN is entered, the private folder lists dog and the PIN fragment is removed.
        waitFor(() -> rows(activity.findViewById(R.id.content)).equals(List.of("dog")));
        assertNull(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("PinFragment"));
        // Hiding dog takes it off the library: four rows remain, and Movies drops from 2 to 1.
        waitFor(() -> rows(scan.findViewById(R.id.viewpager)).size() == 4);
        assertEquals(List.of("cat", "bird", "Movies (1)", "DCIM (1)"), rows(scan.findViewById(R.id.viewpager)));

        // Copies dog's folder fields, then sets cat's own. The second call enters 1234 again, now
        // against the PIN set the first time, and both videos must end up private.
        VideoItem cat = new VideoItem(dog);
        cat.setId(1);
        cat.setUriString("content://media/external/video/media/1");
        cat.setPath(new File(movies, "cat.mp4").getPath());
        cat.setTitle("cat");
        Activity second = hideWithPin(cat);
        waitFor(() -> rows(second.findViewById(R.id.content)).containsAll(List.of("cat", "dog")));
    }

    /** Opens the private folder to hide the video and enters the PIN 1234 (set up the first time). */
    private Activity hideWithPin(VideoItem video) {
        // The video to hide goes in as a MediaItem wrapping the VideoItem.
        Intent intent = new Intent(app, PrivateVideosActivity.class).putExtra("video", new MediaItem(video));
        Activity activity = Robolectric.buildActivity(PrivateVideosActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View pin = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("PinFragment").requireView();
        // The PIN fragment's root is expected to hold the text field first and the button second.
        EditText field = (EditText) ((ViewGroup) pin).getChildAt(0);
        field.setText("1234");
        ((Button) ((ViewGroup) pin).getChildAt(1)).performClick();
        return activity;
    }

    /** Taps the first video of the Videos screen (cat, bird, dog) and opens the player that the tap starts. */
    private VideoPlayActivity tapFirstVideo() throws Exception {
        // Clears the static PlayerService instance, so no player left by an earlier test is
        // reused.
        ReflectionHelpers.setStaticField(PlayerService.class, "instance", null);
        for (long id = 1; id <= 3; id++) {
            // Gives the content URIs of ids 1 to 3 a 60 000 ms duration each, so the player can
            // prepare whichever one is tapped.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5000, 5000);
        VideoActivity library = Robolectric.buildActivity(VideoActivity.class).setup().get();
        waitFor(() -> rows(library.findViewById(R.id.content)).size() == 3);
        ((RecyclerView) library.getSupportFragmentManager().findFragmentById(R.id.content).requireView()).getChildAt(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        VideoPlayActivityTest.idle();
        return player;
    }

    @Test
    public void aTappedVideoPlaysUnderItsTitleAndBackSavesItsProgressOnItsRow() throws Exception {
        VideoPlayActivity player = tapFirstVideo();
        assertEquals("cat", VideoPlayActivityTest.title(player));
        // Plays 30 of cat's 60 seconds in looper time before going back. The saved row then has
        // one play and a progress of 50, that is 30 / 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        player.onBackPressed();
        VideoDao videos = VideoStoreDatabase.getInstance(app).videoDao();
        // The DAO read is awaited on each poll until the play count written on back shows up.
        waitFor(() -> VideoDataSourceTest.await(videos.getById(1)).getPlayCount() == 1);
        assertEquals(50, VideoDataSourceTest.await(videos.getById(1)).getProgress());
    }

    @Test
    public void nextInTheTappedPlayerPlaysTheListsNextVideo() throws Exception {
        VideoPlayActivity player = tapFirstVideo();
        // Next goes by the screen's order (cat, bird, dog), not by id, so it lands on bird.
        VideoPlayActivityTest.click(VideoPlayActivityTest.controls(player), R.id.imageView7);
        assertEquals("bird", VideoPlayActivityTest.title(player));
    }
}
