/*
 * Ends the picking activity with RESULT_OK and the saved URI as result data. The work is posted to
 * the UI thread because a media scanner callback may call it from another thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Told where a saved picture went: the picking screen returns it and closes. */
public class MediaStoreSaveCallback {
    private final Activity activity;

    public MediaStoreSaveCallback(Activity activity) {
        this.activity = activity;
    }

    public void onSaved(Uri uri) {
        activity.runOnUiThread(() -> {
            activity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
            activity.finish();
        });
    }
}
