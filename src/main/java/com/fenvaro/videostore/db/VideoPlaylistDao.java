/*
 * Reads and changes rows of videoPlayList, each linking a video (vId) to a playlist (pId) under
 * its own id lId, with an update time. Reads map rows by column name into
 * app.playlist.VideoPlaylist and throw if a column is absent. Writes go through a VideoDao so they
 * share its transaction. getVideosRaw observes video, videoPlayList and playlist together, so a
 * change to any of them reruns the query.
 */
package com.fenvaro.videostore.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import app.playlist.VideoItem;
import app.playlist.VideoPlaylist;

/**
 * The links between videos and playlists (table videoPlayList).
 */
public class VideoPlaylistDao {

    private final RoomDatabase database;
    /**
     * Used only for write and observe; the link statements name videoPlayList themselves, so the
     * table passed here does not affect them.
     */
    private final VideoDao videos;

    VideoPlaylistDao(RoomDatabase database) {
        this.database = database;
        this.videos = new VideoDao(database, "video");
    }

    public List<VideoPlaylist> getByPlaylistId(long playlistId) {
        return query("SELECT * FROM videoPlayList WHERE pId = ?", playlistId);
    }

    public List<VideoPlaylist> getByIds(long playlistId, long videoId) {
        return query("SELECT * FROM videoPlayList WHERE pId = ? AND vId = ?", playlistId, videoId);
    }

    public void insert(VideoPlaylist link) {
        ContentValues values = new ContentValues();
        // A link id of 0 is left out, leaving lId's value to the table; a nonzero id is written as
        // given, and CONFLICT_ABORT fails the insert on a duplicate.
        if (link.getListId() != 0) values.put("lId", link.getListId());
        values.put("vId", link.getVideoId());
        values.put("pId", link.getPlaylistId());
        values.put("updateTime", link.getUpdateTime());
        videos.write(db -> {
            db.insert("videoPlayList", SQLiteDatabase.CONFLICT_ABORT, values);
            // write takes a Kotlin function returning Unit, so each Java lambda returns
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Deletes each link by its lId inside one transaction; the other fields of the links are
     * ignored.
     */
    public void deleteAll(List<VideoPlaylist> links) {
        videos.write(db -> {
            for (VideoPlaylist link : links) {
                db.delete("videoPlayList", "lId = ?", new Object[]{link.getListId()});
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Removes the video from every playlist at once.
     */
    public void deleteById(long videoId) {
        videos.write(db -> {
            db.delete("videoPlayList", "vId = ?", new Object[]{videoId});
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Removes the video from the one playlist only.
     */
    public void removeVideo(long videoId, long playlistId) {
        videos.write(db -> {
            db.delete("videoPlayList", "vId = ? AND pId = ?", new Object[]{videoId, playlistId});
            return kotlin.Unit.INSTANCE;
        });
    }

    public LiveData<List<VideoItem>> getVideosRaw(SupportSQLiteQuery query) {
        return videos.observe(query, "video", "videoPlayList", "playlist");
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, unlike
     * VideoDao.fromCursor, which skips it. try-with-resources closes the cursor on both return and
     * throw.
     */
    private List<VideoPlaylist> query(String sql, Object... args) {
        try (Cursor c = database.query(new SimpleSQLiteQuery(sql, args))) {
            List<VideoPlaylist> list = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                list.add(new VideoPlaylist(c.getLong(c.getColumnIndexOrThrow("lId")),
                        c.getLong(c.getColumnIndexOrThrow("vId")), c.getLong(c.getColumnIndexOrThrow("pId")),
                        c.getLong(c.getColumnIndexOrThrow("updateTime"))));
            }
            return list;
        }
    }
}
