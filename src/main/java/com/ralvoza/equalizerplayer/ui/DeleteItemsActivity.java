/*
 * A confirmation screen built from a layout. onCreate reads the extras, fills the prompt from
 * "description" and wires the two buttons. Delete walks the ids through the matching media-store
 * table, then sets RESULT_OK and finishes; cancel finishes without setting a result.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.TextView;

import com.ralvoza.equalizerplayer.R;

import java.io.File;

/**
 * Asks before deleting: songs (extra "items") or one video (extras "itemsId" and "isVideo"). On
 * "delete" their media-store rows and files go.
 */
public class DeleteItemsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_delete);
        Bundle extras = getIntent().getExtras();
        boolean isVideo = extras.getBoolean("isVideo", false);
        // A video always gives a one-element array; songs use the "items" array as it comes.
        long[] items = isVideo ? new long[]{extras.getLong("itemsId")} : extras.getLongArray("items");
        ((TextView) findViewById(R.id.prompt)).setText(extras.getString("description"));
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.delete).setOnClickListener(v -> {
            delete(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, items);
            // Only song deletions announce a metadata change.
            if (!isVideo) {
                sendBroadcast(new Intent("cn.voilet.musicplaypro.metachanged"));
            }
            setResult(RESULT_OK);
            finish();
        });
    }

    private void delete(Uri table, long[] ids) {
        for (long id : ids) {
            Uri uri = ContentUris.withAppendedId(table, id);
            String path = null;
            // The file path is read before the row is deleted, since it cannot be looked up
            // afterwards; a missing row leaves path null.
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            }
            getContentResolver().delete(uri, null, null);
            // An id whose row gave no path loses only its media-store row.
            if (path != null) {
                new File(path).delete();
            }
        }
    }
}
