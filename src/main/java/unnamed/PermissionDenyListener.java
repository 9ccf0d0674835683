package unnamed;

import android.content.DialogInterface;

import com.ralvoza.equalizerplayer.MainActivity;

/** "No" closes the dialog and nothing is asked. */
public class PermissionDenyListener implements DialogInterface.OnClickListener {
    /**
     * The activity is accepted but not kept, because dismissing needs only the dialog.
     */
    public PermissionDenyListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
