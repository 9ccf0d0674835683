/*
 * Sets a MediaStore audio item as the default ringtone. On Android 6+ it needs the write-settings
 * permission first; without it, it opens that settings page for this app and returns, so the
 * ringtone is set only by a later call after the user grants it.
 */
package app.musicplayer.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import app.musicplayer.Strings;
import app.res.misc.ToastUtils;

public class RingtoneSetter {

    public static void setAsRingtone(Activity activity, long musicId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            }
        }
        applyRingtone(activity, musicId);
    }

    private static void applyRingtone(Activity activity, long musicId) {
        // The item is addressed by its id under the external audio collection, e.g. id 42 appended
        // to that content URI.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicId);
        try {
            // Any exception from the write is caught, logged and reported with the failure toast
            // instead of reaching the caller.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
            ToastUtils.show(activity, Strings.ringtoneSetSuccess);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(activity, Strings.ringtoneSetFailed);
        }
    }
}
