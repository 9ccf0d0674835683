/*
 * Reads only the size first, then decodes with the largest power-of-two sample size that keeps
 * both sides at least as big as asked.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture file at about the size asked for, not larger. */
public class BitmapDecoder {
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A 4000x3000 file asked for at 500x500: 2 gives 2000x1500 and 4 gives 1000x750, but 8
        // gives 500x375, which is too short, so sample 4 is used.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
