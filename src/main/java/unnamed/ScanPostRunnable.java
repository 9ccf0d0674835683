/*
 * Carries the scanned Uri to CropActivity.finishSaving, so that step runs on whatever thread the
 * Runnable is posted to.
 */
package unnamed;

import android.net.Uri;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Before Android Q, finishes a save on the main thread once the media scanner has the cut.
 */
public class ScanPostRunnable implements Runnable {
    private final CropActivity activity;
    private final Uri uri;

    public ScanPostRunnable(CropActivity.MediaScanListener listener, CropActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        activity.finishSaving(uri);
    }
}
