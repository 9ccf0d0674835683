/*
 * Holds one process-wide Room database for the video library, built lazily by getInstance, and
 * exposes five DAO accessors whose bodies live in VideoStoreDatabase_Impl. updateVideoName derives
 * a title from a renamed file's path and queues the row update on Room's query executor.
 */
package com.fenvaro.videostore.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.io.File;

import app.playlist.VideoItem;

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

    /** The video's row takes the renamed file's path, its name, and that name less the extension as title. */
    public void updateVideoName(VideoItem video, String newPath) {
        String name = new File(newPath).getName();
        int dot = name.lastIndexOf('.');
        // The title is the file name up to its last dot: clip.final.mp4 has its dot at 10, giving
        // clip.final. A name with no dot (clip, -1) or only a leading dot (.hidden, 0) keeps the
        // whole name.
        String title = dot > 0 ? name.substring(0, dot) : name;
        // This runs on Room's query executor, so the method returns before the row changes.
        getQueryExecutor().execute(() -> videoDao().updateRenamed(video.getId(), title, name, newPath));
    }

    public static VideoStoreDatabase getInstance(Context context) {
        // The volatile field lets this unlocked check see a fully built instance, and the second
        // check inside the lock keeps two threads from building two databases.
        if (instance == null) {
            synchronized (VideoStoreDatabase.class) {
                if (instance == null) {
                    // Only the application context is kept, so the database never holds an
                    // activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            VideoStoreDatabase.class, "video_store.db").build();
                }
            }
        }
        return instance;
    }
}
