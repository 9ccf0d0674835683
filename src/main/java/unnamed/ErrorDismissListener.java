/*
 * Finishes the cutter activity whichever dialog button was pressed, since which is never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * An error in the cutter closes it.
 */
public class ErrorDismissListener implements DialogInterface.OnClickListener {
    private final CropActivity activity;

    public ErrorDismissListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
