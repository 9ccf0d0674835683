package unnamed;

import android.os.RemoteException;
import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Skip to the next song. */
public class NextRepeatClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public NextRepeatClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The field is null until the service is bound, and then the tap is ignored.
            if (activity.playbackService != null) {
                activity.playbackService.next();
            }
        } catch (RemoteException ignored) {
        }
    }
}
