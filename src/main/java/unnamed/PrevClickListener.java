package unnamed;

import android.os.RemoteException;
import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Back to the previous song; one second or more into a song it starts that song over. */
public class PrevClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public PrevClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.playbackService == null) {
                return;
            }
            if (activity.playbackService.position() < 1000) {
                activity.playbackService.prev();
            } else {
                activity.playbackService.seek(0);
                activity.playbackService.play();
            }
        } catch (RemoteException ignored) {
        }
    }
}
