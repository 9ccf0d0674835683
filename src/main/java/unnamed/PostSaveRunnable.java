/*
 * Runs after a cut is saved. It closes the progress dialog, records the output path on the
 * activity, and passes that path, parsed as a Uri, to finishSaving.
 */
package unnamed;

import android.net.Uri;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * On Android Q and later, finishes a save on the main thread once the cut is in the media store.
 */
public class PostSaveRunnable implements Runnable {
    private final CropActivity activity;
    private final String path;

    public PostSaveRunnable(CropActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        activity.progressDialog.dismiss();
        activity.outputPath = path;
        activity.finishSaving(Uri.parse(path));
    }
}
