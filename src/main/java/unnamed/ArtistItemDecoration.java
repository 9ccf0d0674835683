/*
 * Adds nothing to DividerItemDecoration. It gives artist lists their own type and draws the
 * default divider in the orientation passed in.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A divider between artist rows. */
public class ArtistItemDecoration extends DividerItemDecoration {

    public ArtistItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
