/*
 * Bitmap helpers that shrink an image to a width limit while keeping its aspect ratio, add a
 * fading mirror reflection below an image, and rotate an image. createReflection first scales with
 * scaleBitmap, then draws the scaled image, a flipped copy of its bottom quarter under it, and a
 * gradient mask over that copy.
 */
package app.musicplayer.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class BitmapUtils {

    /**
     * Width is capped at the source width, so images never grow, and height follows the same
     * ratio; maxHeight is used only when the source width is 0. A 1000x800 source with maxWidth
     * 500 gives scale 0.5 and a 500x400 result.
     */
    public static Bitmap scaleBitmap(Bitmap source, int maxWidth, int maxHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        if (maxWidth > sourceWidth) {
            maxWidth = sourceWidth;
        }
        float scale = sourceWidth != 0 ? ((maxWidth * 1.0f) / sourceWidth) : 0.0f;
        return Bitmap.createScaledBitmap(source, maxWidth, sourceWidth != 0 ? (int) (scale * sourceHeight) : maxHeight, true);
    }

    public static Bitmap createReflectionDefault(Bitmap source) {
        return createReflection(source, 500, 500);
    }

    public static Bitmap createReflection(Bitmap source, int maxWidth, int maxHeight) {
        if (source == null) {
            return null;
        }
        Bitmap scaled = scaleBitmap(source, maxWidth, maxHeight);
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(1.0f, -1.0f);
        Bitmap reflection = null;
        try {
            // The strip is the bottom quarter of the scaled image, mirrored by the -1 vertical
            // scale; for height 400 it covers rows 300 to 399, 100 rows tall.
            Bitmap flipped = Bitmap.createBitmap(scaled, 0, (height / 4) * 3, width, height / 4, matrix, false);
            // The output is the image height plus a quarter, e.g. 400 + 100 = 500 rows.
            reflection = Bitmap.createBitmap(width, (height / 4) + height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(reflection);
            canvas.drawBitmap(scaled, 0.0f, 0.0f, null);
            // The reflection starts 5 pixels below the image, leaving a small gap between the two.
            canvas.drawBitmap(flipped, 0.0f, height + 5, null);
            Paint paint = new Paint();
            paint.setShader(new LinearGradient(0.0f, height + 5, 0.0f,
                    reflection.getHeight(), -1140850689, 167772159, Shader.TileMode.MIRROR));
            // DST_IN keeps the reflection's pixels only as far as the gradient's alpha allows, so
            // it fades from the first gradient color's alpha at the top to the second's at the
            // bottom.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0.0f, height, width, reflection.getHeight() + 5, paint);
        } catch (Exception e) {
            // Errors are logged and whatever reflection holds is returned, which is null if the
            // error came before it was created.
            e.printStackTrace();
        }
        return reflection;
    }

    /**
     * The source turned clockwise by the given degrees.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes the result to the rotated bounds, so 90 or 270 degrees swap width and
        // height and other angles enlarge the bitmap to fit the turned image.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
