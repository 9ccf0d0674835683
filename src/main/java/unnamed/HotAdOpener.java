/*
 * Entry points that open the bulk editor by sending a broadcast. Each overload puts its own list
 * extras on a fresh Intent, and the shared send adds the action, the list type and the pressed
 * position. The no-argument form only logs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the bulk (multi-select) editor over the main screen for a list: all songs (type 0), a
 * playlist (2), recently added (3), an album or artist (4, 8) or a folder (5), with the row that was
 * pressed selected (-1 for none). Without arguments: the promotion SDK's hot-app page, which is not
 * built (no promoted app to open).
 */
public class HotAdOpener {
    /**
     * Only logs. No intent is sent.
     */
    public static void open(Activity activity) {
        Logger.log("HotAdOpener", "no promoted app");
    }

    /**
     * Sends type and position with no other extras, as for lists that need no id, such as all
     * songs.
     */
    public static void open(Activity activity, int type, int clickPosition) {
        send(activity, new Intent(), type, clickPosition);
    }

    public static void open(Activity activity, int type, long artistId, long albumId, int clickPosition) {
        // Delegates with a null title, so the receiver gets a title extra that is null.
        open(activity, type, artistId, albumId, null, clickPosition);
    }

    public static void open(Activity activity, int type, long artistId, long albumId, String title, int clickPosition) {
        // Both ids go out on every call. The type tells the receiver whether the artist or the
        // album id applies.
        send(activity, new Intent().putExtra("artistId", artistId).putExtra("albumId", albumId).putExtra("title", title), type, clickPosition);
    }

    public static void open(Activity activity, int type, long playlistId, String title, int clickPosition) {
        // For playlist lists. The playlist id and the title go with the shared extras.
        send(activity, new Intent().putExtra("playlistId", playlistId).putExtra("title", title), type, clickPosition);
    }

    public static void open(Activity activity, int type, String folder, String title, int clickPosition) {
        // For folder lists. The folder string and the title go with the shared extras.
        send(activity, new Intent().putExtra("folder", folder).putExtra("title", title), type, clickPosition);
    }

    /**
     * Every overload ends here. No component is named on the intent, so the broadcast reaches
     * whatever receiver is registered for this action string.
     */
    private static void send(Activity activity, Intent intent, int type, int clickPosition) {
        activity.sendBroadcast(intent.setAction("cn.voilet.musicplaypro.TrackFolderBulkActivity")
                .putExtra("type", type).putExtra("clickPosition", clickPosition));
    }
}
