/*
 * Checks each condition in turn and returns on the first one that fails, so link is called only
 * with a running service's audio session id.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import app.musicplayer.ui.PermissionHelper;

import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

/**
 * Links a visualizer to the music playing, unless the setting "disable_visualizer" is on or the
 * recording permission (which the platform visualizer needs) is missing.
 */
public class VisualizerHelper {
    public static void apply(VisualizerView view, Activity activity, boolean inPopup, SharedPreferences preferences) {
        // A null preferences object counts as the setting being off. With no running MusicService
        // there is no session to link, so nothing happens.
        if (view == null || MusicService.getInstance() == null || !PermissionHelper.hasAudioPermission(activity)
                || preferences != null && preferences.getBoolean("disable_visualizer", false)) {
            return;
        }
        view.link(MusicService.getInstance().getAudioSessionId());
    }
}
