/*
 * A single shared instance; init stores the config, and loadBitmap uses that config's context for
 * resources and for the content resolver.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Holds the configuration given at application start, and loads images by URI: content, file, or
 * "drawable://" followed by a resource id.
 */
public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();
    private AdConfig config;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(AdConfig config) {
        this.config = config;
    }

    /** The decoded image, or null when it cannot be read. */
    public Bitmap loadBitmap(String uri) {
        try {
            if (uri.startsWith("drawable://")) {
                return BitmapFactory.decodeResource(config.context.getResources(), Integer.parseInt(uri.substring(11)));
            }
            // Any other string goes to the content resolver, which opens content and file uris;
            // the stream closes after decoding.
            try (InputStream in = config.context.getContentResolver().openInputStream(Uri.parse(uri))) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
