/*
 * Forwards a finished scan to MediaStoreSaveCallback; when the scanner reports no URI, it falls
 * back to a file URI built from the scanned path.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

/** Once the saved picture is scanned, the picking screen returns it and closes. */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    private final MediaStoreSaveCallback callback;

    /**
     * The path argument is not stored; onScanCompleted uses the path that the scanner reports.
     */
    public MediaScanListener(Activity activity, String path) {
        callback = new MediaStoreSaveCallback(activity);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        callback.onSaved(uri != null ? uri : Uri.fromFile(new java.io.File(path)));
    }
}
