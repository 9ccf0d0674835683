/*
 * Checks the scan-filter folder screen from start to finish. Two songs are inserted in separate
 * folders, and the activity lists both folders. Unchecking one and confirming finishes the
 * activity and broadcasts a library update. After that, the song query returns only the song from
 * the folder still checked, and the duration passed in the intent is stored as the filter.
 */
package com.fenvaro.music.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.ui.util.LyricFileUtils;
import lib.music.data.media.store.model.Song;

@RunWith(RobolectricTestRunner.class)
public class ScanFilterFolderActivityTest {

    @Test
    public void uncheckedFoldersAreLeftOutOfTheLibrary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // Uses the sibling test's helper to insert a 200 s song under Music/Rock and a 90 s song
        // under Music/Calls, so each folder has one song.
        ScanFilterFolderDetailActivityTest.insert(resolver, "Long song", "Music/Rock/", 200_000);
        ScanFilterFolderDetailActivityTest.insert(resolver, "Call", "Music/Calls/", 90_000);
        // scan_num and scan_duration are extras the activity reads at start; the test expects the
        // 20 to be stored as the filter duration.
        Intent intent = new Intent(context, ScanFilterFolderActivity.class)
                .putExtra("scan_num", 2).putExtra("scan_duration", 20);
        ScanFilterFolderActivity activity = Robolectric.buildActivity(ScanFilterFolderActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The folders load asynchronously, so the looper is idled and polled for up to about 3 s
        // until both rows appear.
        for (int i = 0; i < 300 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, list.getChildCount());

        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_scan_folder_name);
            if (name.getText().toString().equals("Calls")) {
                // Both folders start checked; clicking the Calls checkbox unchecks it, and the
                // label then counts one selected folder.
                list.getChildAt(i).findViewById(R.id.cb_scan_folder).performClick();
            }
        }
        assertEquals(context.getString(R.string.string_selected_folder, 1),
                ((TextView) activity.findViewById(R.id.tv_select)).getText().toString());
        activity.findViewById(R.id.tv_select).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("scan_filter_update_music", shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(0).getAction());
        List<String> kept = new ArrayList<>();
        // querySongs with 0 now leaves out the song in the unchecked Calls folder.
        for (Song song : LyricFileUtils.querySongs(context, 0)) {
            kept.add(song.getTitle());
        }
        assertEquals(List.of("Long song"), kept);
        assertEquals(20, LyricFileUtils.getFilterDuration(context));
    }
}
