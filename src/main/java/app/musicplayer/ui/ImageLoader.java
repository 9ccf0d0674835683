/*
 * Loads an image model into an ImageView with Glide, using one resource as both placeholder and
 * error image and asking for a square size given in dp.
 */
package app.musicplayer.ui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 33 dp at density 1.5 is 49.5,
        // plus 0.5 gives 50.
        return (int) (dp * density + 0.5f);
    }

    public static void loadInto(Context context, Object model, int placeholderRes, int sizeDp, ImageView target) {
        if (context == null || target == null) {
            return;
        }
        // The request is bound to the application context, so it is not tied to an activity's
        // lifecycle; override with one value sets width and height alike.
        Glide.with(context.getApplicationContext())
                .load(model)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .override(dpToPx(context, sizeDp))
                .into(target);
    }
}
