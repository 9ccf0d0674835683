/*
 * Checks the size of the image createReflectionDefault returns.
 */
package app.musicplayer.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void theReflectionAddsAQuarterBelowTheScaledImage() {
        Bitmap cover = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);

        Bitmap reflected = BitmapUtils.createReflectionDefault(cover);

        // The 1000x800 cover is halved to 500x400, and the reflection adds a quarter of that
        // height, 100, giving 500 in all.
        assertEquals(500, reflected.getWidth());
        assertEquals(400 + 100, reflected.getHeight());
    }
}
