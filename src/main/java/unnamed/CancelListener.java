/*
 * Only dismisses the dialog. Neither constructor keeps its arguments, so a cancel reaches no
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes a delete dialog and deletes nothing. */
public class CancelListener implements DialogInterface.OnClickListener {
    public CancelListener(Activity activity) {
    }

    public CancelListener(Activity activity, DeleteCallback callback) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
