package unnamed;

import android.content.Context;

import fenvaro.base.youtubeplayer.model.BaseData;

/**
 * The video picked last from an online list; it heads the recently played list.
 */
public class PlaybackState {

    /**
     * This is static, so one value is shared across the process and replaced by every play call.
     */
    public static String currentVideoId;

    public static void play(Context context, BaseData data) {
        // Null data changes nothing.
        if (data == null) return;
        currentVideoId = data.videoId;
        // The same data object also goes into the recent playlist.
        PlaylistManager.getInstance(context).addTrack(PlaylistManager.RECENT_ID, data);
    }
}
