/*
 * Two static helpers. handle keeps a comma-joined list of granted uris in MusicPrefs under
 * "modifyAllMusic" and mirrors that list as an array in the static field. saveImage writes a
 * bitmap through MediaStore and reports the new entry's uri.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

import app.musicplayer.ui.MusicPrefs;

/** Keeps the Android 10 media write grants ("modifyAllMusic") that the app stored. */
public class ActivityResultHelper {
    /**
     * Mirrors the stored list split on commas; setModifyAllMusic replaces the array without
     * touching MusicPrefs.
     */
    public static String[] modifyAllMusic;

    public static void setModifyAllMusic(String[] uris) {
        modifyAllMusic = uris;
    }

    /** A granted media write request (Android 10 and later): its uri is kept with the others. */
    public static void handle(Activity activity, int requestCode, int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        // A cancelled result or one without a uri changes nothing.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return;
        }
        String saved = (String) MusicPrefs.get(activity, "modifyAllMusic", "");
        String all = saved.isEmpty() ? uri.toString() : saved + "," + uri;
        MusicPrefs.put(activity, "modifyAllMusic", all);
        modifyAllMusic = all.split(",");
    }

    /** Saves the picture as a PNG among the device's pictures (Android 10 and later) and tells where. */
    public static void saveImage(Activity activity, Bitmap bitmap, MediaStoreSaveCallback callback) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/musicPlay5");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // If MediaStore creates no entry, the method returns and the callback is never called.
        if (uri == null) {
            return;
        }
        // The try closes the output stream whether the write succeeds or throws.
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // onSaved runs only after the bitmap has been written; on an exception the message is
            // logged and the callback is skipped.
            callback.onSaved(uri);
        } catch (Exception e) {
            Logger.log("ActivityResultHelper", "could not save the picture: " + e.getMessage());
        }
    }
}
