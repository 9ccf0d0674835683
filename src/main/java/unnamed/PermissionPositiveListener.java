package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Opens the system screen where the user lets this app change the system settings.
 */
public class PermissionPositiveListener implements DialogInterface.OnClickListener {
    private final CropActivity activity;

    public PermissionPositiveListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package URI opens the settings page for this app itself rather than the list of all
        // apps. The dialog is not dismissed here.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
