/*
 * Robolectric tests for the search results screen and for how the main screen is wired to it. The
 * first test builds SearchActivity from an ACTION_SEARCH intent and reads the flattened texts of
 * its list, which holds song, artist and album rows. It then taps a song, which must start
 * playback, and an album, whose started intent is replayed into TrackBrowserRecyclerActivity. The
 * second test checks only the manifest meta-data that makes SearchActivity the main screen's
 * searchable target.
 */
package com.ralvoza.equalizerplayer.ui;

import static com.fenvaro.musicplayer5.ui.activity.MainActivityTest.texts;
import static com.fenvaro.musicplayer5.ui.activity.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void listsTheMatchingSongArtistAndAlbumPlaysASongAndOpensAnAlbum() throws Exception {
        TestMedia media = TestMedia.installSongs(new long[]{1, 4}, "Blue Road", "Rain");
        media.addSong(2, "Green Hill", "Roadrunner", 8, "Second", "/sdcard/Music/green.mp3");
        media.addSong(3, "Sun", "Bob", 9, "Roadside", "/sdcard/Music/sun.mp3");
        MusicService service = TestMedia.startService().get();
        // These statics outlive a single activity, so they are reset here to keep earlier tests
        // from changing what the lists show.
        MyApplication.getInstance().shuffledPlaylist = null;
        MainActivity.headerRemoved = false;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "road")).setup().get();
        // The results list is the first child of the content view; the main looper is idled before
        // reading it so the adapter has bound its rows.
        RecyclerView list = (RecyclerView) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        ShadowLooper.idleMainLooper();
        // "road" matches regardless of case: the song "Blue Road" by title, the artist
        // "Roadrunner" through the song "Green Hill", and the album "Roadside" through "Sun".
        assertEquals("Blue Road|Ann|3:00|Roadrunner|1 albums | 1 songs||Roadside|Bob||", texts(list));

        // Row 0 is the song "Blue Road" (id 1), so tapping it must make the service play song 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> service.getAudioId() == 1 && service.isPlayingNow());
        // Row 2 is the Roadside album; its started intent carries the album id 9 as a string.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent album = shadowOf(search).getNextStartedActivity();
        assertEquals("9", album.getStringExtra("album"));
        // The captured intent is replayed to build the album screen, which loads its tracks
        // asynchronously and is therefore waited on.
        TrackBrowserRecyclerActivity songs = Robolectric.buildActivity(TrackBrowserRecyclerActivity.class, album).setup().get();
        waitFor(() -> !songs.tracks.isEmpty());
        assertEquals("Roadside||Play all|Sun|Bob|3:00|", texts(songs.getWindow().getDecorView()));
        songs.findViewById(R.id.back).performClick();
        assertTrue(songs.isFinishing());
    }

    @Test
    public void theMainScreensSearchGoesToTheResultsScreen() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_META_DATA is required, or the returned ActivityInfo has no metaData bundle to read.
        ActivityInfo main = packages.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), PackageManager.GET_META_DATA);
        assertEquals(SearchActivity.class.getName(), main.metaData.getString("android.app.default_searchable"));
        ComponentName results = new ComponentName(RuntimeEnvironment.getApplication(), SearchActivity.class);
        assertTrue(packages.getActivityInfo(results, PackageManager.GET_META_DATA).metaData.containsKey("android.app.searchable"));
    }
}
