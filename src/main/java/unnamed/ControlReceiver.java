/*
 * Broadcast receiver that maps each player broadcast action to refresh calls on the main screen.
 * Actions it does not list reach the default branch and change nothing. It keeps a strong
 * reference to the activity for as long as it stays registered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvoza.equalizerplayer.MainActivity;

/** Keeps the main screen in step with the player: play state, song, modes, timer, lyrics and cover. */
public class ControlReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    public ControlReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action cannot match any case, and switching on a null string would
        // throw, so such intents are dropped here.
        if (action == null) {
            return;
        }
        switch (action) {
            case "cn.voilet.musicplaypro.playstatechanged":
                activity.updatePlayPauseState();
                break;
            // A song change and both cover broadcasts take one path: the track info is re-read
            // from the service, then the lyric view's visibility is set to match.
            case "cn.voilet.musicplaypro.metachanged":
            case "cn.voilet.musicplaypro.update.cover":
            case "cn.voilet.musicplaypro.reset.cover":
                activity.updateTrackInfoByService();
                activity.updateLyricVisibility();
                break;
            // A list reload refreshes the seek bars and info views but does not re-read the track.
            case "cn.voilet.musicplaypro.LIST_WIDGET_RELOAD":
                activity.refreshSeekBars();
                activity.refreshInfoViews();
                break;
            case "cn.voilet.musicplaypro.sleep.timer.change":
                // The menu is rebuilt so its sleep timer entry reflects the new timer state.
                activity.buildMenuItems();
                break;
            case "cn.voilet.musicplaypro.startvideo":
                activity.startVideoActivity();
                break;
            case "fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC":
                activity.loadLyricsAsync();
                break;
            case "cn.voilet.musicplaypro.delete.all.play.music":
                activity.clearTrackInfo();
                break;
            default:
                break;
        }
    }
}
