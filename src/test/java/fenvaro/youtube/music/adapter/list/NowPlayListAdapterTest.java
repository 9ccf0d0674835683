/*
 * Builds a two-item queue with video ids a and b, sets the static PlaybackState.currentVideoId to
 * b, and binds the queue through NowPlayListAdapter in a laid-out RecyclerView. The row whose id
 * matches the current video gets the online_now_playing colour, and the other row gets
 * online_row_text.
 */
package fenvaro.youtube.music.adapter.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.youtube.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlaybackState;

@RunWith(RobolectricTestRunner.class)
public class NowPlayListAdapterTest {

    @Test
    public void theRowOfTheCurrentVideoIsHighlighted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BaseData> queue = new ArrayList<>();
        for (String id : new String[]{"a", "b"}) {
            BaseData data = new BaseData();
            data.videoId = id;
            data.title = "Video " + id;
            queue.add(data);
        }
        PlaybackState.currentVideoId = "b";
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The item_now_play layout must contain online_now_play_title, the TextView whose colour
        // is compared below.
        list.setAdapter(new NowPlayListAdapter(R.layout.item_now_play, queue));
        activity.setContentView(list);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create both rows, so
        // getChildAt(0) and getChildAt(1) return views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        TextView first = list.getChildAt(0).findViewById(R.id.online_now_play_title);
        TextView second = list.getChildAt(1).findViewById(R.id.online_now_play_title);
        assertEquals(activity.getColor(R.color.online_row_text), first.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.online_now_playing), second.getCurrentTextColor());
    }
}
