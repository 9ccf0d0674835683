/*
 * Registered by VideoPlaybackService, it handles exit, notification-click and update-play
 * broadcasts by comparing each broadcast's action with the service's action constants. Any other
 * action, or a null one, is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.video.service.VideoPlaybackService;

/** The video service's actions: exit, open the player from the notification, refresh after a change. */
public class ServiceActionReceiver extends BroadcastReceiver {
    private final VideoPlaybackService service;

    public ServiceActionReceiver(VideoPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (VideoPlaybackService.exitAction.equals(action)) {
            // On exit, the position is saved before the player is released. The media session is
            // then deactivated, the notification is removed by stopForeground(true), and the
            // service stops itself.
            VideoPlaybackService.recordProgress(service, PlayerService.getInstance(context).getCurrentPosition());
            VideoPlaybackService.sessionOf(service).setActive(false);
            service.stopForeground(true);
            PlayerService.getInstance(context).release();
            service.stopSelf();
        } else if (VideoPlaybackService.notificationClickAction.equals(action)) {
            Intent player = new Intent();
            // The player screen is named by a class string. FLAG_ACTIVITY_NEW_TASK is needed
            // because a receiver's context is not an activity.
            player.setClassName(context, "com.fenvaro.video.ui.activity.VideoPlayActivity");
            player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(player);
        } else if (VideoPlaybackService.updatePlayAction.equals(action)) {
            VideoPlaybackService.refreshNowPlaying(service);
            VideoPlaybackService.notifyPlaybackChanged(service, PlayerService.getInstance(context).isPlaying());
        }
    }
}
