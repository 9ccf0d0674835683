/*
 * Checks that LetterIndexHelper builds an index of first letters from song titles and finds the
 * first song for a letter. It also checks that touching a letter on LetterIndexView scrolls a
 * RecyclerView to that song. The list and the index bar are stacked in one 480×800 frame. The
 * callback set on the bar ties a touched letter to findSongPosition and scrollToPosition. The
 * touch helper works out each letter's y position from the bar's own layout.
 */
package com.fenvaro.letterindex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.music.data.media.store.model.Song;

@RunWith(RobolectricTestRunner.class)
public class LetterIndexViewTest {

    private static Song song(String title) {
        Song song = new Song();
        song.setTitle(title);
        return song;
    }

    @Test
    public void touchingALetterScrollsTheListToItsFirstSong() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Song> songs = new ArrayList<>();
        // Six songs per name give fixed positions: "7 Rings" 0 to 5, Alpha 6 to 11, Apple 12 to
        // 17, Bravo 18 to 23, Charlie 24 to 29, Delta 30 to 35, Echo 36 to 41, and "~tilde" at 42.
        for (String name : Arrays.asList("7 Rings", "Alpha", "Apple", "Bravo", "Charlie", "Delta", "Echo")) {
            for (int i = 0; i < 6; i++) {
                songs.add(song(name + " " + i));
            }
        }
        songs.add(song("~tilde"));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Rows 100 px high in the 800 px list show eight at a time, so scrolling is needed
                // to reach Delta or the end.
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(songs.get(position).getTitle());
            }

            @Override
            public int getItemCount() {
                return songs.size();
            }
        });
        LetterIndexView index = new LetterIndexView(activity, Robolectric.buildAttributeSet().build());
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(480, 800));
        root.addView(index, new FrameLayout.LayoutParams(480, 800));
        activity.setContentView(root);

        List<Character> letters = LetterIndexHelper.getSongLetters(songs, "title_key");
        // The title starting with a digit is listed under '!' at the front, and "~tilde" under '#'
        // at the end. Alpha and Apple share a single 'A'.
        assertEquals(Arrays.asList('!', 'A', 'B', 'C', 'D', 'E', '#'), letters);
        index.setLetterList(letters);
        index.setOnLetterCallback(new LetterIndexView.OnLetterCallback() {
            @Override
            public void onLetterChanged(char letter) {
                LetterIndexHelper.scrollToPosition(list, LetterIndexHelper.findSongPosition(songs, letter, "title_key"));
            }

            @Override
            public void onTouched() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        touch(index, 'D', letters);
        // Delta's first song is at position 30, and it must become the first visible row.
        assertEquals(30, LetterIndexHelper.getFirstVisiblePosition(list));
        assertEquals('D', LetterIndexHelper.getSongLetter(songs.get(30), "title_key"));
        touch(index, '#', letters);
        // '#' has only the last song, which cannot scroll to the top, so the list ends up scrolled
        // to the bottom with position 42 visible.
        assertEquals(songs.size() - 1, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    /** Presses the index bar at the middle of the letter's slot and lifts. */
    private static void touch(View index, char letter, List<Character> letters) {
        float density = index.getResources().getDisplayMetrics().density;
        // This mirrors the bar's layout: the height, minus four gaps of 5 dp rounded to pixels,
        // divided into 28 slots. At density 1 and a height of 800 that gives 780 / 28 ≈ 27.86 px,
        // and the numbers here must change whenever the view's own layout does.
        float slot = (index.getHeight() - 4 * (int) (5 * density + 0.5f)) / 28f;
        // The letters are centred vertically: 7 × 27.86 ≈ 195 px, so top = (800 − 195) / 2 ≈
        // 302.5, and 'D' at index 4 is touched at 302.5 + 27.86 × 4.5 ≈ 427.9.
        float top = (index.getHeight() - slot * letters.size()) / 2;
        float y = top + slot * (letters.indexOf(letter) + 0.5f);
        float x = index.getWidth() - 5;
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up events share the same point, with the up 10 ms later, like a tap; idling
        // afterwards runs the scroll the callback asked for.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
