/*
 * Connects the edit dialog to MainActivity. On save it forwards the song id, the three edited
 * texts and the file path to saveEdit, passing itself as the callback. When onEdited is called
 * back, the dialog is dismissed.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Saves what the edit dialog holds for the song, and closes the dialog once it is saved. */
public class EditDialogListener implements EditDialog.Listener, EditCallback {
    private final MainActivity activity;
    private final EditDialog dialog;
    private final long id;
    private final String path;

    public EditDialogListener(MainActivity activity, EditDialog dialog, String album, String artist, String title, long id) {
        this.activity = activity;
        this.dialog = dialog;
        this.id = id;
        // The path is looked up once here from the song id, so a save uses the path the song had
        // when the dialog opened.
        this.path = ServiceBinder.getSongInfo(activity, id).path;
    }

    @Override
    public void onSave(String title, String artist, String album) {
        activity.saveEdit(this, id, title, artist, album, path);
    }

    @Override
    public void onEdited() {
        dialog.dismiss();
    }
}
