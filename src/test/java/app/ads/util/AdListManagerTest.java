/*
 * Checks AdListManager's placeholder insertion, the mapping of positions back to data, and
 * removal, using 25 videos whose ids equal their list index.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.playlist.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class AdListManagerTest {

    @Test
    public void placeholdersEveryTenVideosAndPositionsMapBack() {
        List<VideoItem> videos = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            VideoItem video = new VideoItem();
            video.setItemId(i);
            videos.add(video);
        }
        // With ids 0 to 24, placeholders (id -999) land at 10 and 21: ten videos, a slot, ten
        // more, a slot, then five, 27 rows in all.
        List<VideoItem> shown = AdListManager.INSTANCE.insertAds(videos, true);
        assertEquals(27, shown.size());
        assertEquals(-999L, shown.get(10).getItemId());
        assertEquals(-999L, shown.get(21).getItemId());
        for (int position = 0; position < shown.size(); position++) {
            long id = shown.get(position).getItemId();
            if (id != -999L) {
                // Because each id is the video's data index, it must equal the mapped position.
                assertEquals(id, AdListManager.INSTANCE.toDataPosition(position, true));
                assertEquals(id, AdListManager.INSTANCE.toAdjustedPosition(position, true));
            }
        }
        assertEquals(25, AdListManager.INSTANCE.removeAds(new ArrayList<>(shown), true).size());
    }
}
