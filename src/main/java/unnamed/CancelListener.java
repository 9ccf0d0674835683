package unnamed;

import android.content.DialogInterface;

import com.ralvoza.equalizerplayer.MainActivity;

/** Closes a delete dialog and deletes nothing. */
public class CancelListener implements DialogInterface.OnClickListener {
    public CancelListener(MainActivity activity) {
    }

    public CancelListener(MainActivity activity, DeleteCallback callback) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
