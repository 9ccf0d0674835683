package fenvaro.youtube.music.activity;

import static fenvaro.youtube.music.OnlineTestServer.ok;
import static fenvaro.youtube.music.OnlineTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import fenvaro.youtube.music.OnlineTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.DetailIntents;

@RunWith(RobolectricTestRunner.class)
public class GenresActivityTest {

    private static final String GENRES = ok("["
            + "{\"id\":\"g1\",\"name\":\"Rock\",\"hot_list_id\":\"h1\",\"new_list_id\":\"n1\",\"isShow\":true},"
            + "{\"id\":\"g2\",\"name\":\"Jazz\",\"hot_list_id\":\"h2\",\"new_list_id\":\"n2\",\"isShow\":true},"
            + "{\"id\":\"g3\",\"name\":\"Folk\",\"hot_list_id\":\"h3\",\"new_list_id\":\"n3\",\"isShow\":false}]");

    @Test
    public void showsGenresAndTagsAndOpensTheTappedGenre() throws Exception {
        try (OnlineTestServer server = new OnlineTestServer(uri -> uri.getPath().equals("/genres") ? GENRES : null)) {
            GenresActivity activity = Robolectric.buildActivity(GenresActivity.class).setup().get();
            waitFor(() -> activity.adapter.getItemCount() == 2);
            activity.recyclerView.measure(0, 0);
            activity.recyclerView.layout(0, 0, 1080, 1920);

            assertEquals(1, activity.tagLayout.getChildCount());
            assertEquals("Folk", ((TextView) activity.tagLayout.getChildAt(0)).getText().toString());

            activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(GenresDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("Jazz", detail.getStringExtra("genres_detail"));
            assertEquals("h2", detail.getStringExtra("genres_hot_play_id"));
            assertEquals("g2", detail.getStringExtra(DetailIntents.EXTRA_ID));

            activity.moreView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(activity.tagLayout.contentHeight > 0);
            assertEquals(activity.tagLayout.contentHeight, activity.expandLayout.getLayoutParams().height);
            activity.tagLayout.getChildAt(0).performClick();
            assertEquals("h3", shadowOf(activity).getNextStartedActivity().getStringExtra("genres_hot_play_id"));
        }
    }
}
