/*
 * Dialog fragment that builds an alert with a single-line text field. On OK it passes the typed
 * name to the callback; Cancel only dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import fenvaro.youtube.music.R;

/** Asks for the name of a new playlist and hands it to the callback. */
public class CreatePlaylistDialog extends DialogFragment {

    /**
     * Set through setCallback before the dialog is shown. If it is null, OK closes the dialog
     * without reporting anything.
     */
    public PlaylistNameCallback callback;

    public static CreatePlaylistDialog newInstance() {
        return new CreatePlaylistDialog();
    }

    public void setCallback(PlaylistNameCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        EditText nameInput = new EditText(requireContext());
        // The field is created in code, so an id is assigned here to give it an identity in the
        // view tree.
        nameInput.setId(R.id.playlist_name_input);
        nameInput.setHint(R.string.create_playlist_hint);
        nameInput.setSingleLine(true);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.create_playlist)
                .setView(nameInput)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The text is passed exactly as typed, including an empty or blank name;
                    // checking it is left to the callback.
                    if (callback != null) callback.onPlaylistNameChecked(nameInput.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
