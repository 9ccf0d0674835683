/*
 * Dismisses the info dialog and opens the app's own listing through a market: Uri built from its
 * package name.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** "Rate" in the info dialog opens the app's store page. */
public class RateClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final AlertDialog dialog;

    public RateClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog goes first, so it closes even when no app can take the intent.
        dialog.dismiss();
        // Devices with no app for market: Uris throw ActivityNotFoundException, which is only
        // logged, so the tap does nothing more.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Logger.log("RateClickListener", "no store app");
        }
    }
}
