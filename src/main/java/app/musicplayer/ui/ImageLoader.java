package app.musicplayer.ui;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

    /**
     * Rounds to the nearest pixel, e.g. 8 dp at density 2.75 gives 22.5, which rounds to 22.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Uses the application context so the request is not tied to the calling component's
     * lifecycle. The placeholder resource is also used for errors.
     */
    public static void loadInto(Context context, Object model, int placeholderRes, int cornerRadiusDp, ImageView target) {
        if (context == null || target == null) {
            return;
        }
        com.bumptech.glide.b.t(context.getApplicationContext())
                .s(model)
                .b0(placeholderRes)
                .l(placeholderRes)
                .Z(dpToPx(context, cornerRadiusDp))
                .B0(target);
    }
}
