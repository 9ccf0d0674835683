/*
 * Resets the crop screen's save choice, setting ringtoneType to -1 and selectedLayout to null
 * before dismissing, so a later save starts with nothing chosen.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Closes the save dialog and forgets the sound type chosen in it.
 */
public class CancelSaveListener implements DialogInterface.OnClickListener {
    private final CropActivity activity;

    public CancelSaveListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.ringtoneType = -1;
        activity.selectedLayout = null;
        dialog.dismiss();
    }
}
