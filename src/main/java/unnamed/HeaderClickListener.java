/*
 * Click handler for the list header that starts playback of every track id that the host screen
 * holds, from the first track.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.ralvoza.equalizerplayer.ui.FolderTrackRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;

/** A tap on the list header plays the whole list shuffled. */
public class HeaderClickListener implements View.OnClickListener {
    private final Activity host;

    public HeaderClickListener(Activity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // The ids come from the browser screen when the host is one. Any other host is cast to the
        // folder screen, so the host must be one of these two. Playback starts at index 0.
        ServiceBinder.playAll(host, host instanceof TrackBrowserRecyclerActivity
                ? TrackBrowserRecyclerActivity.getTrackIds((TrackBrowserRecyclerActivity) host)
                : ((FolderTrackRecyclerActivity) host).trackIds, 0, true);
    }
}
