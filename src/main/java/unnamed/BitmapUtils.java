/*
 * scale shrinks the art and blur smooths it in software on an int pixel array. Both return null
 * for null, so their calls can be chained.
 */
package unnamed;

import android.graphics.Bitmap;

/** Shrinking and blurring cover art for the blurred background. */
public class BitmapUtils {
    /** The bitmap shrunk by the factor (8 gives an eighth of each side), or null for null. */
    public static Bitmap scale(Bitmap bitmap, float factor) {
        if (bitmap == null) {
            return null;
        }
        // Each side is rounded and held at 1 or more, so a 10x3 bitmap scaled by 8 becomes 1x1
        // rather than a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() / factor)),
                Math.max(1, Math.round(bitmap.getHeight() / factor)), true);
    }

    /** A box blur of radius 2, run twice; null for null. */
    public static Bitmap blur(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // The second pass blurs the first pass's result, which gives a softer falloff than one
            // pass.
            pixels = boxBlur(pixels, w, h, 2);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] boxBlur(int[] in, int w, int h, int r) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        // Neighbours past the border are clamped to the nearest edge pixel, so
                        // every sum has 25 samples and the borders do not darken.
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int yy = Math.min(h - 1, Math.max(0, y + dy));
                        int p = in[yy * w + xx];
                        a += p >>> 24;
                        red += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // Channels are averaged separately and packed back together; integer division
                // truncates, so a sum of 1274 over 25 gives 50.
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
