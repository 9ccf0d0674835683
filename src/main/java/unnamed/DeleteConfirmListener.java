/*
 * Dialog listener that passes the ids given at construction to ConfirmListener.deleteTracks with
 * the flag true, whichever button triggered it.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralvoza.equalizerplayer.MainActivity;

/** Confirms deleting the song playing: it leaves the library and its file is deleted. */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    /**
     * Kept as the array that was passed in, so the ids are read only when the button is pressed.
     */
    private final long[] ids;

    public DeleteConfirmListener(MainActivity activity, long[] ids) {
        this.activity = activity;
        this.ids = ids;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfirmListener.deleteTracks(activity, ids, true);
    }
}
