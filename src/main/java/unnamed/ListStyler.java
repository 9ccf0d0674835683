/*
 * Styles a ListView with no dividers and a transparent selector.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

/** The side menu's list: no dividers, no highlight behind a pressed row. */
public class ListStyler {
    public static void apply(Activity activity, ListView list) {
        list.setDivider(null);
        // A transparent selector means a pressed row shows no highlight.
        list.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
}
