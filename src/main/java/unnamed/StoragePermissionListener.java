/*
 * Ties PermissionGrantListener to MainActivity. It passes the grant results and permissions
 * through unchanged and fixes the request code it works with.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** "Yes" on the visualizer's explanation dialog asks for the recording permission again. */
public class StoragePermissionListener extends PermissionGrantListener {
    public StoragePermissionListener(MainActivity activity, int[] grantResults, String[] permissions) {
        super(activity, grantResults, permissions);
    }

    @Override
    protected int requestCode() {
        return 125;
    }
}
