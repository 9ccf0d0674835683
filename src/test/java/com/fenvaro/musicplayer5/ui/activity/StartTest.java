/*
 * Seeds the media store with the songs named by the songs system property, grants storage, and
 * opens the song tab at the first title through MainActivityTest helpers. It then prints the
 * application class and the visible texts, and saves a drawing of the whole window as a PNG.
 */
package com.fenvaro.musicplayer5.ui.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.voilet.musicplaypro.R;

/** The README's start: the launcher inside the app, on to the song list, printed and drawn to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void start() throws Exception {
        // Running with -Dsongs=A,B,C changes the seeded titles. There is one entry per
        // comma-separated name, with the default giving two.
        String[] songs = System.getProperty("songs", "Blue Road,Green Hill").split(",");
        for (String song : songs) {
            MainActivityTest.insert(RuntimeEnvironment.getApplication(), song, "Artist", "Album", "Music/");
        }
        MainActivityTest.grantStorage();
        MainActivity main = MainActivityTest.start();
        MainActivityTest.open(main, R.id.item_track, songs[0]);
        View screen = main.getWindow().getDecorView();
        System.out.println(RuntimeEnvironment.getApplication().getClass().getName() + ": " + MainActivityTest.texts(screen));
        // The bitmap matches the window's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The last seeded title must appear among the screen's texts, so the list must show more
        // than the entry that was opened.
        assertTrue(MainActivityTest.texts(screen).contains(songs[songs.length - 1]));
    }
}
