/*
 * A one-method completion callback; EditDialogListener implements it so it can close its dialog
 * once the edit is stored.
 */
package unnamed;

/** Told when a song's new title, artist and album were saved. */
public interface EditCallback {
    void onEdited();
}
