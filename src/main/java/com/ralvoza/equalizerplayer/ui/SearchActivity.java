/*
 * Answers the platform search intent with one list, built in code, of songs, then artists, then
 * albums. Songs come from TrackQuery. Artists and albums come from one MediaStore query over song
 * rows whose artist or album name holds the text, and a Java check decides which of the two each
 * row matched. A tap goes to open, which relies on the songs coming first.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.adapter.SearchAdapter;
import com.ralvoza.equalizerplayer.model.Music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ItemClickListener;
import unnamed.SearchItem;
import unnamed.SelectionBuilder;
import unnamed.ServiceBinder;
import unnamed.TrackQuery;

/**
 * The platform search's results: the songs, artists and albums whose names hold the query, songs first. A tapped song
 * plays the found songs from it; a tapped artist or album opens its songs.
 */
public class SearchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setBackgroundColor(0xFF212121);
        // Any other launch action shows an empty list rather than searching.
        ArrayList<SearchItem> items = Intent.ACTION_SEARCH.equals(getIntent().getAction())
                ? search(getIntent().getStringExtra(SearchManager.QUERY)) : new ArrayList<>();
        SearchAdapter adapter = new SearchAdapter(this, R.layout.track_list_item_simple, items);
        // The lambda holds the same list the adapter shows, so a position maps straight to an
        // item.
        adapter.setOnItemClickListener((a, view, position) -> open(items, position));
        list.setAdapter(adapter);
        setContentView(list);
    }

    /** The songs whose titles hold the text, then the artists and the albums whose names hold it (values as parameters). */
    private ArrayList<SearchItem> search(String query) {
        String text = query == null ? "" : query.trim();
        ArrayList<SearchItem> items = new ArrayList<>();
        for (Music song : TrackQuery.query(this, null, null, null, text, true)) {
            items.add(new SearchItem(song));
        }
        Map<Long, String> artists = new LinkedHashMap<>();
        Map<Long, List<Long>> artistSongAlbums = new HashMap<>();
        Map<Long, SearchItem.Album> albums = new LinkedHashMap<>();
        // Wrapped in % for LIKE; the contains checks below then drop rows that LIKE matched only
        // through a % or _ typed in the query.
        String like = "%" + text + "%";
        String lower = text.toLowerCase(Locale.ROOT);
        // Rows are songs sorted by artist, then album, so artists keep that order and each album's
        // first row comes from the first artist in the sort.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM},
                "(artist LIKE ? OR album LIKE ?)" + SelectionBuilder.build(true), new String[]{like, like},
                MediaStore.Audio.Media.ARTIST + ", " + MediaStore.Audio.Media.ALBUM)) {
            while (cursor != null && cursor.moveToNext()) {
                long albumId = cursor.getLong(2);
                // String.valueOf turns a null name into text instead of throwing; a row can count
                // for both its artist and its album.
                if (String.valueOf(cursor.getString(1)).toLowerCase(Locale.ROOT).contains(lower)) {
                    artists.put(cursor.getLong(0), cursor.getString(1));
                    // Adds one entry per matching song, so the list's length counts songs and its
                    // distinct values count albums.
                    artistSongAlbums.computeIfAbsent(cursor.getLong(0), id -> new ArrayList<>()).add(albumId);
                }
                if (String.valueOf(cursor.getString(3)).toLowerCase(Locale.ROOT).contains(lower)) {
                    // putIfAbsent keeps the first row's album name and artist for each album id.
                    albums.putIfAbsent(albumId, new SearchItem.Album(albumId, cursor.getString(3), cursor.getString(1)));
                }
            }
        }
        for (Map.Entry<Long, String> artist : artists.entrySet()) {
            // Never null here, because every artist key was added together with its album list;
            // album ids 7, 7 and 9 pass 2 and 3.
            List<Long> songAlbums = artistSongAlbums.get(artist.getKey());
            items.add(new SearchItem(new SearchItem.Artist(artist.getKey(), artist.getValue(), new HashSet<>(songAlbums).size(), songAlbums.size())));
        }
        for (SearchItem.Album album : albums.values()) {
            items.add(new SearchItem(album));
        }
        return items;
    }

    /** Songs come first in the list, so a song's place in it is its place among the found songs. */
    private void open(List<SearchItem> items, int position) {
        SearchItem item = items.get(position);
        // Type 0 is a song, 1 an artist, and anything else an album.
        if (item.getType() == 0) {
            List<Music> songs = new ArrayList<>();
            for (SearchItem found : items) {
                if (found.getType() == 0) {
                    songs.add(found.getSong());
                }
            }
            // Passes the tapped position unchanged as the start index within the gathered songs.
            ServiceBinder.playAll(this, ItemClickListener.ids(songs), position);
            return;
        }
        Intent intent = new Intent(this, TrackBrowserRecyclerActivity.class).putExtra("comeFromSearch", true);
        startActivity(item.getType() == 1 ? intent.putExtra("artist", String.valueOf(item.getArtist().getId()))
                : intent.putExtra("album", String.valueOf(item.getAlbum().getId())));
    }
}
