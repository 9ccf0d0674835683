package com.fenvaro.videostore.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The video library's database: videos, playlists, their links and the old private-video rows.
 */
public abstract class VideoStoreDatabase extends RoomDatabase {

    private static volatile VideoStoreDatabase instance;

    public abstract VideoDao videoDao();

    public abstract PlaylistDao playlistDao();

    public abstract VideoPlaylistDao videoPlaylistDao();

    public abstract PrivateVideoDao privateVideoDao();

    /** Videos played from network addresses. */
    public abstract VideoDao networkVideoDao();

    public static VideoStoreDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoStoreDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            VideoStoreDatabase.class, "video_store.db").build();
                }
            }
        }
        return instance;
    }
}
