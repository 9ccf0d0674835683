package unnamed;

import android.content.DialogInterface;

import com.ralvoza.equalizerplayer.MainActivity;

/** "Yes" on the explanation dialog asks for the storage permission again. */
public class PermissionGrantListener implements DialogInterface.OnClickListener {
    /**
     * permissions is passed back unchanged to the new request.
     */
    protected final MainActivity activity;
    protected final String[] permissions;

    public PermissionGrantListener(MainActivity activity, int[] grantResults, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /**
     * Subclasses can override this to have their own request reach the activity's result callback
     * under a different code.
     */
    protected int requestCode() {
        return 124;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before the system permission prompt opens.
        dialog.dismiss();
        activity.requestPermissions(permissions, requestCode());
    }
}
