/*
 * Click handler that shares "track - artist" through the system share chooser. Both names are read
 * from the activity's playback service at click time.
 */
package unnamed;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Shares the name of the song playing. */
public class ShareClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // If no service is bound the click does nothing. A RemoteException from the two name
            // calls is also ignored, so no chooser opens.
            if (activity.playbackService == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, activity.playbackService.getTrackName() + " - " + activity.playbackService.getArtistName());
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (RemoteException ignored) {
        }
    }
}
