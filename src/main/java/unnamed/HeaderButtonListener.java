/*
 * Click handler for the list header's button that opens the host screen's bulk editor with no row
 * selected.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** The list header's button opens the bulk editor with nothing selected. */
public class HeaderButtonListener implements View.OnClickListener {
    private final Activity host;

    public HeaderButtonListener(Activity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Passes false and -1 so that the bulk editor starts with no row selected.
        ItemLongClickListener.openBulk(host, false, -1);
    }
}
