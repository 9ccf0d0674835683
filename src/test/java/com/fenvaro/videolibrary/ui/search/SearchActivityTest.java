/*
 * Tests search, rename and delete in the video library's search screen. Each test runs against a
 * TestMediaStore holding cat, dog and bird with ids 1, 2 and 3, scanned into the VideoDataSource
 * singleton before SearchActivity is built. The tests type into the search field or call the
 * fragment's rename and delete listeners directly, bypassing their dialogs. They then wait until
 * the listed rows and the stored records match the expected result. With no query, the list shows
 * cat, bird and dog in that order, so index 0 is cat and index 2 is dog.
 */
package com.fenvaro.videolibrary.ui.search;

import static com.fenvaro.video.ui.activity.VideoLibraryActivitiesTest.rows;
import static com.fenvaro.video.ui.activity.VideoLibraryActivitiesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static video.repository.VideoDataSourceTest.await;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.fenvaro.videolibrary.ui.video.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.R;
import app.playlist.VideoItem;
import app.res.StringResources;
import app.res.misc.SAFUtils;
import kotlin.Unit;
import video.repository.TestMediaStore;
import video.repository.VideoDataSource;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Application app;
    private VideoDataSource source;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestMediaStore media = TestMediaStore.install();
        File movies = new File(app.getExternalFilesDir(null), "Movies");
        media.addVideo(1, new File(movies, "cat.mp4"), 300, 30);
        media.addVideo(2, new File(movies, "dog.mp4"), 100, 10);
        media.addVideo(3, new File(movies, "bird.mp4"), 200, 20);
        source = VideoDataSource.Companion.getInstance(app);
        // The scan is awaited and must yield null before the activity is built, so the activity
        // opens on a populated store.
        assertNull(await(source.scanVideo()));
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private List<String> shown() {
        // Returns the row titles shown inside the content frame, in list order.
        return rows(activity.findViewById(R.id.content_frame));
    }

    private VideoFragment listedFragment() throws InterruptedException {
        // The three rows must all be listed before the fragment, which is registered under the
        // empty tag, is used.
        waitFor(() -> shown().size() == 3);
        return (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void typedTextListsTheMatchingVideosAndClearingListsAll() throws Exception {
        ((EditText) activity.findViewById(R.id.search_input)).setText("do");
        // The query "do" matches only dog.
        waitFor(() -> shown().equals(List.of("dog")));

        // Tapping the cover image clears the search and brings back all three videos in the
        // default order.
        activity.findViewById(R.id.cover_image).performClick();
        waitFor(() -> shown().equals(List.of("cat", "bird", "dog")));
    }

    @Test
    public void renamingAVideoRenamesItsRowAndItsStoredRecord() throws Exception {
        VideoFragment fragment = listedFragment();
        VideoItem cat = fragment.getMVideoAdapter().getVideos().get(0);

        // The listener is given cat at position 0 and receives "kitten" as if from the rename
        // dialog.
        new VideoFragment.RenameResultListener(fragment, cat, 0).onResult("kitten");

        waitFor(() -> shown().equals(List.of("kitten", "bird", "dog")));
        // The stored record is polled on its own, apart from the row, and it must keep its folder
        // while changing its title, file name and path.
        waitFor(() -> "kitten.mp4".equals(await(source.getVideoById(1)).getDisplayName()));
        VideoItem stored = await(source.getVideoById(1));
        assertEquals("kitten", stored.getTitle());
        assertEquals(new File(cat.getFolderPath(), "kitten.mp4").getPath(), stored.getPath());
        assertEquals(app.getString(StringResources.renameSucceeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedDeleteTakesTheVideoOutOfTheListAndTheStore() throws Exception {
        // A persisted tree grant lets the storage-access delete report success.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMovies");
        app.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // commit writes the preference synchronously, so the tree URI is stored before the delete
        // listener reads it.
        app.getSharedPreferences("safLibSp", Context.MODE_PRIVATE).edit().putString("uri", tree.toString()).commit();
        VideoFragment fragment = listedFragment();
        VideoItem dog = fragment.getMVideoAdapter().getVideos().get(2);

        // -1 is Activity.RESULT_OK, which confirms the delete of dog at position 2.
        new VideoFragment.DeleteVideosListener(fragment, List.of(dog.getPath()), List.of(dog)).onResult(-1);

        waitFor(() -> shown().equals(List.of("cat", "bird")));
        // Record 2 must disappear from the store as well as from the list.
        waitFor(() -> await(source.getVideoById(2)) == null);
    }

    @Test
    public void confirmedDeleteWithoutStorageAccessKeepsTheVideoListedAndStored() throws Exception {
        // No grant, not even one that an earlier test left in memory.
        ReflectionHelpers.setStaticField(SAFUtils.class, "cachedTreeUri", null);
        VideoFragment fragment = listedFragment();
        VideoItem dog = fragment.getMVideoAdapter().getVideos().get(2);
        // Set only by the second delete's callback, which waitFor polls.
        AtomicBoolean later = new AtomicBoolean();

        new VideoFragment.DeleteVideosListener(fragment, List.of(dog.getPath()), List.of(dog)).onResult(-1);
        // A second delete queued behind it tells when the first one's callback has had its turn.
        SAFUtils.INSTANCE.delete(app, List.of(), ok -> { later.set(true); return Unit.INSTANCE; });
        waitFor(later::get);

        // These checks run only after the queued delete has finished. The rows and record 2 must
        // be unchanged, because the first delete had no tree grant.
        assertEquals(List.of("cat", "bird", "dog"), shown());
        assertNotNull(await(source.getVideoById(2)));
    }
}
