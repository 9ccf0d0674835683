/*
 * Builds one lyric row on the test application and checks that setData shows the line's text; the
 * line's time of 12000 ms is not checked.
 */
package com.ralvoza.equalizerplayer.adapter.itemView;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LyricLine;

@RunWith(RobolectricTestRunner.class)
public class CorrectLrcItemViewTest {

    @Test
    public void rowShowsTheLyricLineItIsGiven() {
        CorrectLrcItemView row = new CorrectLrcItemView(RuntimeEnvironment.getApplication());
        row.setData(new LyricLine(12000L, "Hello darkness my old friend"));

        assertEquals("Hello darkness my old friend", row.lrcView.getText().toString());
    }
}
