/*
 * Four callbacks, one per outcome of a trim: started, finished with a uri, cancelled, or failed
 * with a message.
 */
package unnamed;

import android.net.Uri;

/** What VideoTrimmerView tells its screen about a trim. */
public interface TrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
