/*
 * PopupMenu subclass that reports a tapped menu item as its id to an OnActionClick callback.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

/** A pop-up menu anchored to a view. */
public class ListAdapter extends PopupMenu {
    public interface OnActionClick {
        void onActionClick(int actionId);
    }

    public ListAdapter(Activity activity, View anchor) {
        super(activity, anchor);
    }

    public void setOnActionClickListener(OnActionClick listener) {
        // Each call replaces the popup's item listener, so only the last OnActionClick receives
        // taps.
        setOnMenuItemClickListener(item -> {
            listener.onActionClick(item.getItemId());
            // Returns true to mark every item tap as handled.
            return true;
        });
    }
}
