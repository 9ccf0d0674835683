/*
 * Drives the scan filter screen end to end. Songs are inserted into the shadow MediaStore through
 * the helper in ScanFilterFolderDetailActivityTest, and a duration is picked from the popup.
 * Starting the scan must then open ScanFilterFolderActivity with the number of kept songs and the
 * chosen duration as extras.
 */
package com.fenvaro.music.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.music.library.common.ui.R;

@RunWith(RobolectricTestRunner.class)
public class ScanFilterMusicActivityTest {

    @Test
    public void scanKeepsOnlySongsAtLeastTheChosenDurationAndOpensTheFolders() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Durations of 200, 45 and 12 seconds straddle the 30-second filter picked below, so
        // exactly two songs pass.
        ScanFilterFolderDetailActivityTest.insert(resolver, "Long song", "Music/Rock/", 200_000);
        ScanFilterFolderDetailActivityTest.insert(resolver, "Interlude", "Music/Rock/", 45_000);
        ScanFilterFolderDetailActivityTest.insert(resolver, "Ringtone", "Music/Tones/", 12_000);
        ScanFilterMusicActivity activity = Robolectric.buildActivity(ScanFilterMusicActivity.class).setup().get();

        activity.findViewById(R.id.filter_duration).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // rb_2 is the option whose label the button then shows as 30s.
        popup.getContentView().findViewById(R.id.rb_2).performClick();
        assertEquals("30s", ((TextView) activity.findViewById(R.id.filter_duration)).getText().toString());

        activity.findViewById(R.id.startScan).performClick();
        Intent next = null;
        // The scan runs asynchronously, so the loop idles the main looper for up to about 500
        // rounds of 10 ms until an activity is started; next stays null on timeout and the
        // assertions fail.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ScanFilterFolderActivity.class.getName(), next.getComponent().getClassName());
        // Both kept songs are in Music/Rock/; the 12-second ringtone is dropped.
        assertEquals(2, next.getIntExtra("scan_num", -1));
        assertEquals(30, next.getIntExtra("scan_duration", -1));
    }
}
