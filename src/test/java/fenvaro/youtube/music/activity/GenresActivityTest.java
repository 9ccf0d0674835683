/*
 * Tests the genres screen against MusicDataServer. It must show two genres and one tag, open
 * GenresDetailActivity for a tapped genre or tag, and expand the tag area to the tags' full height
 * when more is tapped.
 */
package fenvaro.youtube.music.activity;

import static com.fenvaro.video.ui.activity.VideoLibraryActivitiesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import fenvaro.base.youtubeplayer.server.MusicDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.DetailIntents;

@RunWith(RobolectricTestRunner.class)
public class GenresActivityTest {

    @Test
    public void showsGenresAndTagsAndOpensTheTappedGenre() throws Exception {
        try (MusicDataServer server = new MusicDataServer()) {
            GenresActivity activity = Robolectric.buildActivity(GenresActivity.class).setup().get();
            waitFor(() -> activity.adapter.getItemCount() == 2);
            // A measure and layout pass creates the view holders, so position 1 can be found and
            // tapped.
            activity.recyclerView.measure(0, 0);
            activity.recyclerView.layout(0, 0, 1080, 1920);

            assertEquals(1, activity.tagLayout.getChildCount());
            assertEquals("Folk", ((TextView) activity.tagLayout.getChildAt(0)).getText().toString());

            activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(GenresDetailActivity.class.getName(), detail.getComponent().getClassName());
            // Each genre passes its display name, its hot playlist id and its own id; for Jazz
            // these are "Jazz", "jazz-hot" and "jazz".
            assertEquals("Jazz", detail.getStringExtra("genres_detail"));
            assertEquals("jazz-hot", detail.getStringExtra("genres_hot_play_id"));
            assertEquals("jazz", detail.getStringExtra(DetailIntents.EXTRA_ID));

            activity.moreView.performClick();
            // The 600 ms idle lets the expansion run to its end. After that, the expanding
            // container's height must equal the measured content height of the tags.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(activity.tagLayout.contentHeight > 0);
            assertEquals(activity.tagLayout.contentHeight, activity.expandLayout.getLayoutParams().height);
            activity.tagLayout.getChildAt(0).performClick();
            // A tag opens the same detail screen with its own hot playlist id.
            assertEquals("folk-hot", shadowOf(activity).getNextStartedActivity().getStringExtra("genres_hot_play_id"));
        }
    }
}
