/*
 * Clears CropActivity.isLoading when the loading dialog is cancelled, for example by back press or
 * a touch outside.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Cancelling the loading dialog stops the file from loading further.
 */
public class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private final CropActivity activity;

    public ProgressCancelListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.isLoading = false;
    }
}
