package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.musicplayer.ui.MusicPrefs;

/** Keeps the Android 10 media write grants ("modifyAllMusic") that the app stored. */
public class ActivityResultHelper {
    public static String[] modifyAllMusic;

    public static void setModifyAllMusic(String[] uris) {
        modifyAllMusic = uris;
    }

    /** A granted media write request (Android 10 and later): its uri is kept with the others. */
    public static void handle(Activity activity, int requestCode, int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return;
        }
        String saved = (String) MusicPrefs.get(activity, "modifyAllMusic", "");
        String all = saved.isEmpty() ? uri.toString() : saved + "," + uri;
        MusicPrefs.put(activity, "modifyAllMusic", all);
        modifyAllMusic = all.split(",");
    }
}
