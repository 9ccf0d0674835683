/*
 * Exercises the video library screen against fake media store rows from TestMedia. It checks the
 * list rows, the launch of the player with saved history, and deletion through the confirmation
 * activity. setUp registers two videos, and only the second has a real file on disk. The list
 * helper forces a layout so row views exist. Both tests rely on Alps being the first row and Beach
 * the second.
 */
package com.ralvoza.equalizervideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import com.ralvoza.equalizerplayer.TestMedia;
import com.ralvoza.equalizerplayer.ui.DeleteItemsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryActivityTest {
    private TestMedia media;
    private File second;

    @Before
    public void setUp() throws IOException {
        media = TestMedia.install();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Movies");
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, which is the "01:02:05" the first row must show;
        // the size is 2 MiB.
        media.addVideo(1, "Alps", new File(dir, "alps.mp4").getPath(), 2 * 1024 * 1024, 3725000);
        // The second video gets a 16-byte file on disk so the delete test can check that the file
        // itself is removed, not only its media store row.
        second = new File(dir, "beach.mp4");
        try (FileOutputStream out = new FileOutputStream(second)) {
            out.write(new byte[16]);
        }
        media.addVideo(2, "Beach", second.getPath(), 1024, 61000);
    }

    /**
     * Without an explicit measure and layout the ListView creates no child views under
     * Robolectric, and getChildAt would return null; 480 by 800 pixels leaves room for both rows.
     */
    private ListView list(VideoLibraryActivity activity) {
        ListView list = activity.findViewById(R.id.videoListview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listsTheVideosAndPlaysThePickedOneWithItsHistory() {
        // commit writes synchronously, so the saved path and seek are stored before the activity
        // starts. The path matches the second video, so its seek of 5000 ms is expected in the
        // launch intent.
        RuntimeEnvironment.getApplication().getSharedPreferences("video_player", 0).edit()
                .putString("historyPath", second.getPath()).putLong("historySeek", 5000).commit();
        VideoLibraryActivity activity = Robolectric.buildActivity(VideoLibraryActivity.class).setup().get();
        ListView list = list(activity);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Alps", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("01:02:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals("Videos", ((TextView) activity.findViewById(R.id.home_text)).getText().toString());

        // Position 1 and id 2 point at Beach, the row whose path matches the stored history.
        list.performItemClick(list.getChildAt(1), 1, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(second.getPath(), started.getStringExtra("videoPath"));
        assertEquals("Beach", started.getStringExtra("fileName"));
        assertEquals(5000, started.getLongExtra("historySeek", 0));
        // next and previous in the player walk on from the picked video
        assertEquals(1, VideoLibraryActivity.spareCounter);
    }

    @Test
    public void itemMenuDeletesTheVideoAfterConfirmation() {
        VideoLibraryActivity activity = Robolectric.buildActivity(VideoLibraryActivity.class).setup().get();
        // Opens the overflow menu of the second row, Beach.
        list(activity).getChildAt(1).findViewById(R.id.menu).performClick();

        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Play", popup.getMenu().getItem(0).getTitle().toString());
        // Item id 10 leads to the delete confirmation. The listener is called directly because the
        // shadow popup never shows a real menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(10));
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeleteItemsActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getStringExtra("description").contains("Beach"));

        // The confirmation runs as its own activity with the exact intent the library sent,
        // because Robolectric records started activities but does not launch them.
        ActivityController<DeleteItemsActivity> dialog = Robolectric.buildActivity(DeleteItemsActivity.class, confirm).setup();
        // The delete button's id comes from the com.ralvoza.equalizerplayer R class, not from the
        // R class imported for the library layout.
        dialog.get().findViewById(com.ralvoza.equalizerplayer.R.id.delete).performClick();
        assertTrue(dialog.get().isFinishing());
        assertFalse(second.exists());
        // One row left in the video table shows the Beach entry was removed from the media store
        // as well as from disk.
        assertEquals(1, activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
    }
}
