/*
 * Builds a list screen from rows a subclass supplies. load fills an ordered key-to-label map,
 * refresh splits it into two parallel lists, and the adapter shows the labels. A tap sends the
 * broadcast that open builds from the tapped row's key. loadMusic is a ready-made load for listing
 * distinct values of the device's music.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvoza.equalizerplayer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A library page of the main screen: one row per album, artist, folder or playlist. A tap asks the
 * main screen (its PlayerReceiver) to open that row's songs as a page over this one.
 */
public abstract class LibraryBrowserActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Keys and labels share indexes, so the tapped list position picks the matching key.
     */
    private final List<String> keys = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** Fills the rows, key to label, in the order they show. */
    protected abstract void load(Map<String, String> rows);

    /** The broadcast that opens the songs of a row. */
    protected abstract Intent open(String key);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_browser);
        ListView list = findViewById(R.id.library_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.library_empty));
        list.setOnItemClickListener(this);
        // Must follow the adapter's creation, because refresh notifies it.
        refresh();
    }

    protected void refresh() {
        // Keeps load's insertion order; a key put twice keeps its first place and its last label.
        Map<String, String> rows = new LinkedHashMap<>();
        load(rows);
        keys.clear();
        labels.clear();
        keys.addAll(rows.keySet());
        labels.addAll(rows.values());
        adapter.notifyDataSetChanged();
    }

    /** Distinct pairs of two columns of the device's music, sorted by the second. */
    protected void loadMusic(Map<String, String> rows, String keyColumn, String labelColumn) {
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{keyColumn, labelColumn}, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, labelColumn)) {
            // Each song row puts its key, so songs sharing a key collapse to one row: album ids 4,
            // 4 and 9 give two rows. A null cursor gives no rows.
            while (cursor != null && cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getString(1));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        sendBroadcast(open(keys.get(position)));
    }
}
