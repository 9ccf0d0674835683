/*
 * Checks, under Robolectric, that the folder detail screen lists only the songs in one media
 * folder that meet a minimum duration. insert puts rows into the shadow MediaStore, and
 * queryFolders groups them into folders. The chosen folder goes to the activity with the duration
 * threshold as intent extras, and shownTitles waits for the list to fill before reading its rows.
 * Both helpers are package-visible so ScanFilterMusicActivityTest can reuse them.
 */
package com.fenvaro.music.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.music.base.core.model.Genre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.ui.util.LyricFileUtils;

@RunWith(RobolectricTestRunner.class)
public class ScanFilterFolderDetailActivityTest {

    /**
     * Every row gets the same artist and a display name built from the title; MediaStore durations
     * are in milliseconds, so 200_000 is 200 seconds.
     */
    static void insert(ContentResolver resolver, String title, String folder, int duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Ann");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.DURATION, duration);
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    static List<String> shownTitles(RecyclerView list) throws InterruptedException {
        // The list fills asynchronously, so the loop drains the main looper and sleeps until at
        // least one child appears, giving up after 300 rounds of about 10 ms; on timeout it
        // returns an empty list instead of failing.
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> titles = new ArrayList<>();
        // Only attached child views are read, so rows scrolled out of view would not be counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    @Test
    public void showsTheFolderSongsThatPassTheDurationFilter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // Two songs share Music/Rock/ but one is only 5 seconds long; the Pop song checks that
        // other folders are left out.
        insert(resolver, "Long song", "Music/Rock/", 200_000);
        insert(resolver, "Jingle", "Music/Rock/", 5_000);
        insert(resolver, "Elsewhere", "Music/Pop/", 200_000);
        Genre rock = null;
        for (Genre folder : LyricFileUtils.queryFolders(context, 0)) {
            if (folder.getName().equals("Rock")) {
                rock = folder;
            }
        }
        // With argument 0 the 5-second song is still counted, so the folder count does not yet
        // apply the duration cut.
        assertEquals(2, rock.getSongCount());

        // scan_duration 10 is in seconds, as ScanFilterMusicActivityTest pairs the label 30s with
        // 30, so the 5-second Jingle falls below it.
        Intent intent = new Intent(context, ScanFilterFolderDetailActivity.class)
                .putExtra("folder", rock).putExtra("scan_duration", 10);
        ScanFilterFolderDetailActivity activity =
                Robolectric.buildActivity(ScanFilterFolderDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(List.of("Long song"), shownTitles(list));

        // The back view must finish the activity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
