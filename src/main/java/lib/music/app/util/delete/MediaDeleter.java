/*
 * Runs on the calling thread. For each id it looks up the file path in the media store, deletes
 * that file and then deletes the row, reporting each row removed through the callback. Only ids
 * whose row deletion removed something count. The batch ends with onSuccess and those ids, or with
 * onFailed when none were removed, which includes an empty array.
 */
package lib.music.app.util.delete;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import lib.music.media.store.api.task.DeleteTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes songs: the file and its media-store row. The batch fails when nothing could be deleted.
 */
public class MediaDeleter {

    public static void delete(Activity activity, long[] ids, DeleteTask.Callback callback) {
        ContentResolver resolver = activity.getContentResolver();
        List<Long> deleted = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ids[i]);
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
                // The file is deleted before the row, and the row is then deleted whatever
                // happened to the file.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
                if (resolver.delete(uri, null, null) > 0) {
                    deleted.add(ids[i]);
                    // current is the 0-based position in ids, so skipped ids leave gaps in the
                    // sequence; total is always ids.length.
                    callback.onItemDeleted(i, ids.length, ids[i]);
                }
            } catch (RuntimeException e) {
                // An exception for one id is printed, and the loop goes on to the next id.
                e.printStackTrace();
            }
        }
        if (deleted.isEmpty()) callback.onFailed();
        else callback.onSuccess(deleted);
    }
}
