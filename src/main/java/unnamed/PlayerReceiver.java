/*
 * Turns broadcast actions into calls on the MainActivity it was built with. Page actions start a
 * child page, embed its window view in the content container and track the depth in currentView.
 * Both back actions go to removeOverlay. The sleep timer action opens a list dialog, and party
 * shuffle hands every loaded song id to ServiceBinder. Unknown actions are only logged.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.model.Music;
import com.ralvoza.equalizerplayer.ui.FolderTrackRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackFolderBulkActivity;

import java.util.List;

/**
 * What the library pages and the side menu ask of the main screen: open a song list page over
 * the current page, go back a page, open the now-playing panel, the sleep timer, party shuffle,
 * stop, and the lyric page.
 */
public class PlayerReceiver extends BroadcastReceiver {
    /**
     * Sleep timer choices in minutes, where 0 is the off entry. The dialog's chosen index maps
     * straight back into this array.
     */
    private static final int[] SLEEP_MINUTES = {0, 15, 30, 60, 90};

    /**
     * The screen whose views and fields every action changes. It is held for the receiver's whole
     * life.
     */
    private final MainActivity activity;

    public PlayerReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action is ignored.
        if (action == null) {
            return;
        }
        switch (action) {
            case "cn.voilet.musicplaypro.GotoTrack":
                openPage(action, intent, TrackBrowserRecyclerActivity.class);
                break;
            case "cn.voilet.musicplaypro.GotoFolderTrack":
                openPage(action, intent, FolderTrackRecyclerActivity.class);
                break;
            case "cn.voilet.musicplaypro.TrackFolderBulkActivity":
                openPage(action, intent, TrackFolderBulkActivity.class);
                break;
            case "cn.voilet.musicplaypro.gotoback":
            case "cn.voilet.musicplaypro.gotoback_image":
                activity.removeOverlay();
                break;
            case "cn.voilet.musicplaypro.OPEN_PLAYBACK_VIEWER":
                activity.slidingPanel.expandPanel();
                break;
            case "cn.voilet.musicplaypro.sleeptimer":
                chooseSleepTime();
                break;
            case "cn.voilet.musicplaypro.partyshuffle":
                // Every song MusicLoader returns, in load order, has its id copied into a plain
                // array that is played from position 0. An empty library gives an empty array.
                List<Music> songs = MusicLoader.loadAll(MyApplication.getInstance());
                long[] ids = new long[songs.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = songs.get(i).getId();
                }
                ServiceBinder.playAll(activity, ids, 0, true);
                break;
            case "cn.voilet.musicplaypro.stop":
                try {
                    // The service is stopped only when the activity holds a connection, and a
                    // RemoteException from the call is dropped.
                    if (activity.playbackService != null) {
                        activity.playbackService.stop();
                    }
                } catch (RemoteException ignored) {
                }
                break;
            case "cn.voilet.musicplaypro.lyric":
                activity.showLyricPanel();
                break;
            default:
                Logger.log("PlayerReceiver", "no page for " + action);
                break;
        }
    }

    /**
     * A page over the song list (depth -2), or over that page (depth -3). Pages share an id per
     * kind, so the running one is made again (clear top) to show what this one is opened on.
     */
    private void openPage(String id, Intent request, Class<?> page) {
        Intent intent = new Intent(activity, page).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The broadcast's extras reach the page only when it carried any.
        if (request.getExtras() != null) {
            intent.putExtras(request.getExtras());
        }
        // The activity's manager starts the page under the action string as its id, and the root
        // view of that page's window becomes a child of the content container.
        View view = activity.getActivityManager().startActivity(id, intent).getDecorView();
        activity.contentContainer.addView(view);
        // The depth toggles between -2 and -3. From the song list, a first page becomes albumView
        // at -2 and a second becomes artistView2 at -3. Opening again while at -3 stores the view
        // as albumView and sets -2.
        if (activity.currentView == -2) {
            activity.artistView2 = view;
            activity.currentView = -3;
        } else {
            activity.albumView = view;
            activity.currentView = -2;
        }
    }

    private void chooseSleepTime() {
        String[] labels = new String[SLEEP_MINUTES.length];
        for (int i = 0; i < labels.length; i++) {
            // The 0 entry shows the localized off text and the others show as, for example, "30
            // min".
            labels[i] = SLEEP_MINUTES[i] == 0 ? activity.getString(com.ralvoza.equalizerplayer.R.string.sleep_timer_off)
                    : SLEEP_MINUTES[i] + " min";
        }
        new AlertDialog.Builder(activity)
                .setTitle(com.ralvoza.equalizerplayer.R.string.sleep_timer)
                .setItems(labels, (dialog, which) -> {
                    if (SLEEP_MINUTES[which] == 0) {
                        activity.cancelSleepTimer();
                    } else {
                        // The minutes are multiplied by 60, so the 15 entry passes 900.
                        activity.startSleepTimer(SLEEP_MINUTES[which] * 60);
                    }
                })
                .show();
    }
}
