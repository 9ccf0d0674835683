/*
 * On ACTION_CLOSE_SYSTEM_DIALOGS, slides the floating player view from 0 to the screen width. The
 * action is checked here, so other actions delivered to this receiver are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvoza.equalizerplayer.slide.FloatingMusicPlayView;

/** The home or recent-apps key (system dialogs closing) slides the floating player away. */
public class CloseDialogReceiver extends BroadcastReceiver {
    private final FloatingMusicPlayView view;

    public CloseDialogReceiver(FloatingMusicPlayView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing until the view has a controller, because the screen width comes from the
        // controller.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) && view.controller != null) {
            view.animateSlide(view, 0.0F, view.controller.getScreenWidth(), true);
        }
    }
}
