/*
 * Runs when the delete dialog's confirm button is pressed. A positive playlistId sends the ids to
 * ServiceBinder to leave that playlist; anything else removes them from MediaStore through
 * deleteTracks. Either way the callback, if given, runs afterwards on the same thread.
 * deleteTracks is static, so it can be called without a dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Confirms a delete: songs of a playlist (id above 0) leave that playlist; other songs leave the
 * library, and their files go too when deleteFiles is set. The callback is told afterwards.
 */
public class ConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final boolean deleteFiles;
    private final long playlistId;
    private final DeleteCallback callback;
    private final long[] ids;

    public ConfirmListener(Activity activity, boolean deleteFiles, long playlistId, DeleteCallback callback, long[] ids) {
        this.activity = activity;
        this.deleteFiles = deleteFiles;
        this.playlistId = playlistId;
        this.callback = callback;
        this.ids = ids;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any id of 0 or less takes the library path.
        if (playlistId > 0) {
            ServiceBinder.removeFromPlaylist(activity, ids, playlistId);
        } else {
            deleteTracks(activity, ids, deleteFiles);
        }
        if (callback != null) {
            callback.ondDelete();
        }
    }

    /** Removes the songs from the media store and, with deleteFiles, their files. */
    public static void deleteTracks(Context context, long[] ids, boolean deleteFiles) {
        for (long id : ids) {
            android.net.Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            // The file path must be read before the row is deleted, because the query finds
            // nothing afterwards.
            String path = null;
            // try-with-resources closes the cursor even if reading fails.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            }
            context.getContentResolver().delete(uri, null, null);
            // A file that cannot be removed is only logged. Its library row is already gone, and
            // the loop goes on with the next id.
            if (deleteFiles && path != null && !new File(path).delete()) {
                Logger.log("ConfirmListener", "could not delete " + path);
            }
        }
        // One metachanged broadcast follows the whole batch, even for an empty id array.
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.metachanged"));
    }
}
