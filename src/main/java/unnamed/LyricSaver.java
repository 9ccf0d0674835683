/*
 * Updates one audio row, found by appending the id to the external audio content URI, and tells
 * the callback whether any row changed.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.MediaStore;

/** Writes a song's new title, artist and album into the media store. */
public class LyricSaver {
    private final Activity activity;

    public LyricSaver(Activity activity) {
        this.activity = activity;
    }

    public void save(long id, String title, String artist, String album, String path, SaveCallback callback) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        boolean saved;
        try {
            saved = activity.getContentResolver().update(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), values, null, null) > 0;
        } catch (RuntimeException e) {
            Logger.log("LyricSaver", "could not save " + path + ": " + e.getMessage());
            saved = false;
        }
        // The callback is always called on the calling thread, and true means at least one row was
        // updated.
        callback.onSaved(saved);
    }
}
