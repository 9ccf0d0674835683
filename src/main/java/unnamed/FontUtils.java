/*
 * Loads the font from assets on every call, so each call creates a new Typeface before setting it
 * on the view.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

/** Sets the app's title font. */
public class FontUtils {
    public static void apply(TextView view) {
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "arca_heavy.ttf"));
    }
}
