package unnamed;

import android.content.Context;

/** The app's own playlist database. */
public class AdManager2 {
    public AdManager2(Context context) {
    }
}
