/*
 * Runnable that downloads an image from a URL, decodes it and gives the bitmap to the artwork
 * screen to save.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvoza.equalizerplayer.ui.InternetArtWorkActivity;

import java.io.InputStream;
import java.net.URL;

/** Fetches the picked picture and has the screen save it. */
public class ImageDownloadRunnable implements Runnable {
    private final InternetArtWorkActivity activity;
    private final String url;

    public ImageDownloadRunnable(InternetArtWorkActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // Opens a network stream and blocks, so run this off the main thread, where Android
        // rejects network access. The try-with-resources block closes the stream on every path.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null when the data is not a decodable image. Nothing is saved
            // then.
            if (bitmap != null) {
                activity.saveBitmap(bitmap);
            }
        } catch (Exception e) {
            // Any failure, from network or decoding, is only logged, and the screen gets nothing.
            Logger.log("ImageDownloadRunnable", "could not fetch " + url + ": " + e.getMessage());
        }
    }
}
