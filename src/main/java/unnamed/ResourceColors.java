/*
 * Resolves a colour resource against the context's current theme, so themed colour references
 * apply.
 */
package unnamed;

import android.content.Context;

/** Reads a colour resource. */
public class ResourceColors {
    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }
}
