/*
 * The ad-removal flag comes from MusicPrefs and defaults to false. The start-up offer shows only
 * when ads are not removed and AppUtils.isPremium is false.
 */
package unnamed;

import android.content.Context;

import app.musicplayer.ui.MusicPrefs;

/** Settings the main screen asks about: ads removed, and whether to show the start-up offer. */
public class SettingsUtil {
    public static boolean isAdRemoved(Context context) {
        return (Boolean) MusicPrefs.get(context, "is_remove_ads", false);
    }

    public static boolean shouldShowStartupDialog(Context context) {
        return !isAdRemoved(context) && !AppUtils.isPremium();
    }
}
