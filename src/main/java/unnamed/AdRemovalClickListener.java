/*
 * The click first dismisses the info dialog it was given, and only then asks the main activity for
 * the remove-ads dialog, so the info dialog is gone before the next one opens.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** "Remove ads" in the info dialog opens the remove-ads offer. */
public class AdRemovalClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final AlertDialog dialog;

    public AdRemovalClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showRemoveAdsDialog();
    }
}
