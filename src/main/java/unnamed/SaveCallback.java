/*
 * Called once with a tag edit's result. A short toast says whether the edit was saved or failed.
 * Only on success does the activity reload the track info from the service and the optional
 * EditCallback hear onEdited.
 */
package unnamed;

import android.widget.Toast;

import com.ralvoza.equalizerplayer.MainActivity;

/** After a tag edit: says whether it was saved, shows the new names and tells the caller. */
public class SaveCallback {
    private final MainActivity activity;
    private final EditCallback callback;

    public SaveCallback(MainActivity activity, String title, String album, long id, String artist, EditCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onSaved(boolean saved) {
        ToastUtil.show(Toast.makeText(activity, saved ? com.ralvoza.equalizerplayer.R.string.edit_saved
                : com.ralvoza.equalizerplayer.R.string.edit_failed, Toast.LENGTH_SHORT));
        if (saved) {
            activity.updateTrackInfoByService();
            if (callback != null) {
                callback.onEdited();
            }
        }
    }
}
