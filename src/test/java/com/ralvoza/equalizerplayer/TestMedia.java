/*
 * Serves the "media" authority to tests from an in-memory SQLite database with audio, images and
 * video tables. A test calls install or installSongs first and may add rows with addSong or
 * addVideo. Code under test then reads and writes through the content resolver, where the Uri path
 * picks the table and an all-digit last segment picks one row. startService clears the shared play
 * queue and fixes the player's media info before creating the music service; tests install their
 * songs before calling it.
 */
package com.ralvoza.equalizerplayer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;

/** The media store of a test: its songs and videos in an in-memory database. */
public class TestMedia extends ContentProvider {
    /**
     * Made in onCreate and belongs to this provider instance, so every install call starts from
     * empty tables.
     */
    private SQLiteDatabase db;

    public static TestMedia install() {
        return Robolectric.buildContentProvider(TestMedia.class).create("media").get();
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory.
        db = SQLiteDatabase.create(null);
        // is_music defaults to 1, so every row from addSong counts as music although addSong never
        // sets it; columns it leaves out, such as album_art, stay null.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, duration INTEGER, _data TEXT, is_music INTEGER DEFAULT 1,"
                + " date_added INTEGER, mime_type TEXT, _display_name TEXT, track INTEGER, _size INTEGER, album_art TEXT)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, relative_path TEXT)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, title TEXT, album TEXT, artist TEXT, _display_name TEXT,"
                + " mime_type TEXT, _data TEXT, duration INTEGER, _size INTEGER, resolution TEXT)");
        return true;
    }

    /** The music service started on an empty queue; its player takes every song as three minutes long. */
    public static ServiceController<MusicService> startService() {
        // Clearing the singleton queue keeps a queue left by an earlier test from reaching the new
        // service.
        PlayQueueManager.getInstance().setQueue(null);
        // The second argument is a preparation delay of zero, so preparing finishes without
        // waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        return Robolectric.buildService(MusicService.class).create();
    }

    /** The media store holding these songs (artist Ann, album First, a file under Music). */
    public static TestMedia installSongs(long[] ids, String... titles) {
        TestMedia media = install();
        // titles needs at least as many entries as ids; the title Beta, for example, gets the path
        // /sdcard/Music/Beta.mp3 and album id 7.
        for (int i = 0; i < ids.length; i++) {
            media.addSong(ids[i], titles[i], "Ann", 7, "First", "/sdcard/Music/" + titles[i] + ".mp3");
        }
        return media;
    }

    public long addSong(long id, String title, String artist, long albumId, String album, String path) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put("artist", artist);
        // The mask keeps the id within 0 to 65535, and equal names always get equal ids: "Ann"
        // hashes to 65985, which becomes 449.
        values.put("artist_id", artist.hashCode() & 0xffff);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("duration", 180000);
        values.put("_data", path);
        // Stored in seconds, not milliseconds.
        values.put("date_added", System.currentTimeMillis() / 1000);
        // Returns the new row id, or -1 when the insert fails, as it does for a duplicate _id.
        return db.insert("audio", null, values);
    }

    public void addVideo(long id, String title, String path, long size, long duration) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("_display_name", title + ".mp4");
        values.put("mime_type", "video/mp4");
        values.put("_data", path);
        values.put("_size", size);
        values.put("duration", duration);
        values.put("resolution", "640x360");
        db.insert("video", null, values);
    }

    private static String table(Uri uri) {
        // Any segment named video wins, then images; every other path, such as an audio one or an
        // unknown one, falls to audio.
        return uri.getPathSegments().contains("video") ? "video" : uri.getPathSegments().contains("images") ? "images" : "audio";
    }

    private static String where(Uri uri, String selection) {
        // A Uri ending in digits, such as .../audio/media/4 with selection "title=?", gives "_id=4
        // AND (title=?)". The brackets keep an OR inside the selection from getting round the id
        // test.
        if (!uri.getLastPathSegment().matches("\\d+")) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    /** A row's file, kept in the cache folder. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The Uri path is placed under the cache folder, and mkdirs creates its parent folders so
        // that opening for writing finds them.
        File file = new File(getContext().getCacheDir(), uri.getPath());
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    public long count(String table) {
        // Tests use this to check that a write reached a table.
        return android.database.DatabaseUtils.queryNumEntries(db, table);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A failed insert appends -1 to the Uri; otherwise, for example, id 1 on .../images/media
        // gives .../images/media/1.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }
}
