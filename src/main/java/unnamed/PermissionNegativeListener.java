/*
 * A "No" button that only closes the crop screen's dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvaro.musiclib.ringtone.CropActivity;

public class PermissionNegativeListener implements DialogInterface.OnClickListener {
    public PermissionNegativeListener(CropActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
